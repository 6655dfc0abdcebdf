/*
 * RecyclerView adapter that lists photos given as raw image bytes, each with an editable
 * description. Descriptions live in a parallel array, one slot per photo, sized when the adapter
 * is built and read back by the caller through getDescriptions. Each bind decodes the bytes into a
 * bitmap and replaces the holder's TextWatcher, so typed text goes into the slot of the position
 * being shown.
 */
package br.com.qx3.sunset.adapter;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.qx3.sunset.R;

import java.util.List;

public class UploadPhotosAdapter extends RecyclerView.Adapter<UploadPhotosAdapter.ViewHolder> {

    private List<byte[]> photos;
    /**
     * Entries start null and stay null until text is typed; clearing a field sets its entry back
     * to null.
     */
    private String[] descriptions;

    public UploadPhotosAdapter(List<byte[]> photos) {
        this.photos = photos;
        this.descriptions = new String[photos.size()];
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public UploadPhotosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.upload_photos_item, parent, false);

        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        byte[] photo = photos.get(position);
        if (photo != null) {
            // The bytes are decoded again on every bind. A null entry clears the image so a
            // recycled holder does not keep the previous photo.
            viewHolder.imgPhoto.setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
        } else {
            viewHolder.imgPhoto.setImageBitmap(null);
        }

        String description = descriptions[position];
        // The old watcher must be removed before setText. Otherwise setText would fire it and copy
        // this row's description into the slot of the position the holder was bound to before.
        if (viewHolder.descriptionWatcher != null) {
            viewHolder.edtDescription.removeTextChangedListener(viewHolder.descriptionWatcher);
        }
        // No watcher is attached at this point, so restoring the saved text does not write back
        // into the array.
        viewHolder.edtDescription.setText(description);
        viewHolder.descriptionWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "a" and then deleting it leaves null in the slot, not an empty
                // string.
                if (!TextUtils.isEmpty(s)) {
                    descriptions[position] = s.toString();
                } else {
                    descriptions[position] = null;
                }
            }
        };
        viewHolder.edtDescription.addTextChangedListener(viewHolder.descriptionWatcher);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Returns the adapter's own array, so a caller sees edits made after the call.
     */
    public String[] getDescriptions() {
        return descriptions;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public EditText edtDescription;
        public ImageView imgPhoto;
        /**
         * Kept on the holder so the next bind can detach it before attaching a new one.
         */
        private TextWatcher descriptionWatcher;
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            edtDescription = (EditText) itemLayoutView.findViewById(R.id.txt_upload_photo_item_comment);
            imgPhoto = (ImageView) itemLayoutView.findViewById(R.id.img_upload_photo_item);
        }
    }

}
