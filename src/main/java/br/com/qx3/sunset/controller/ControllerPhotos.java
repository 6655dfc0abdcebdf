/*
 * Records photos taken in the app as local Photo rows and feed entries. insertImage saves a
 * thumbnail and a full image, inserts a Photo, then builds a feed item for the selected event and
 * current user and hands it to ControllerFeed. savePhoto, updatePhotoId and getPhoto find Photo
 * rows by feed id, which insertImage sets equal to the photo id.
 */
package br.com.qx3.sunset.controller;

import android.content.Context;
import android.graphics.BitmapFactory;

import br.com.qx3.sunset.controller.feed.ControllerFeed;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.ImageFile;
import br.com.qx3.sunset.model.Photo;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.FeedType;
import br.com.qx3.sunset.utils.FileUtils;
import br.com.qx3.sunset.utils.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.List;

public class ControllerPhotos extends ControllerDefault {

    public ControllerPhotos(Context context) {
        super(context);
    }


    public void insertImage(byte[] photoImage, String description) throws FileNotFoundException {
        if (photoImage != null) {
            // One nanoTime value names the full image, the thumbnail ("thumb_" + id), the photo
            // and the feed entry, tying them together.
            String id = String.valueOf(this.generateId());

            byte[] photoImageThumb = ImageUtils.transformThumb(photoImage);

            ImageFile imageFileThumb = new ImageFile();
            imageFileThumb.fileName = "thumb_" + id;

            // The thumbnail bitmap is set only when transformThumb returns bytes; saveBitmap is
            // called either way.
            if (photoImageThumb != null) {
                imageFileThumb.bitmap = BitmapFactory.decodeByteArray(photoImageThumb, 0, photoImageThumb.length);
            }

            ImageUtils.saveBitmap(this.context, imageFileThumb);


            ImageFile imageFile = new ImageFile();
            imageFile.fileName = id;
            imageFile.bitmap = BitmapFactory.decodeByteArray(photoImage, 0, photoImage.length);

            ImageUtils.saveBitmap(this.context, imageFile);


            Photo p = new Photo();

            p.photoId = id;
            p.feedId = id;

            this.savePhoto(p);


            ControllerFeed controllerFeed = new ControllerFeed(this.context);
            ControllerUser controllerUser = new ControllerUser(this.context);

            Feed feed = new Feed();
            feed.feedId = p.feedId;
            feed.eventId = this.getSelectedEventId();
            feed.feedDescription = description;
            feed.feedUserId = controllerUser.getUserId();
            feed.feedUserName = controllerUser.getUserName();
            feed.pendingUpload = true;
            feed.feedDateTime = Calendar.getInstance().getTime().getTime();
            feed.feedDate = DateUtils.convertDateTimeToString(feed.feedDateTime);
            // The creation time also fills both approval time fields. Whether the item counts as
            // approved is decided by isApproved below.
            feed.approvedDateTime = feed.feedDateTime;
            feed.approvedDate = feed.feedDate;
            feed.visibility = true;
            // photo feed type
            feed.feedType = FeedType.TYPE_PHOTO;

            ControllerEventConfig controllerEventConfig = new ControllerEventConfig(this.context);

            // This is true for admins or when the event allows photo auto-approval; otherwise
            // isApproved keeps the Feed default.
            if (controllerEventConfig.autoApprovePublicationPhoto()) {
                feed.isApproved = true;
            }

            controllerFeed.saveFeed(feed, true);
        }
    }


    public void savePhoto(Photo photo) {
        try {
            // Rows are matched on feedId. On a match, only the two URL fields are copied, so every
            // other field of the stored row is kept.
            Photo pAux = getPhoto(photo.feedId);

            if (pAux != null) {
                //edit.
                pAux.photoThumbUrl = photo.photoThumbUrl;
                pAux.photoUrl = photo.photoUrl;

                pAux.save();
            } else {
                //Insert
                photo.save();
            }
        } catch (Exception ex) {
            // Failures are printed and not rethrown, so callers get no signal that the save
            // failed.
            ex.printStackTrace();
        }
    }


    public File getNewPhoto() {
        return FileUtils.createImageFile();
    }


    /**
     * Both ids are replaced so photoId and feedId stay equal. When no row matches the old id,
     * nothing happens.
     */
    public void updatePhotoId(String oldPhotoId, String newPhotoId) {

        Photo photo = this.getPhoto(oldPhotoId);

        if (photo != null) {
            photo.photoId = newPhotoId;
            photo.feedId = newPhotoId;
            photo.save();
        }
    }


    public Photo getPhoto(String photoId) {
        Photo photo = null;

        // The argument is compared with the FEED_ID column, which finds photos by photo id because
        // insertImage stores both ids equal.
        String selectParams = "FEED_ID = ?";
        String[] selectArgs = {photoId};

        List<Photo> list = Photo.find(Photo.class, selectParams, selectArgs);


        // Returns the first matching row, or null when none match.
        if (list != null) {
            if (list.size() > 0) {
                photo = list.get(0);
            }
        }

        return photo;
    }
}
