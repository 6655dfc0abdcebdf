/*
 * Renders event programming rows and their sticky section headers, leaving all item data and click
 * handling to subclasses through abstract per-position accessors and action hooks. getView and
 * getHeaderView inflate a row or header only when no recycled view is given, cache its child views
 * in a holder stored as the view's tag, and rebind the data on every call. setViewHolder runs a
 * fixed series of setters, several of which switch between layout variants on whether the item has
 * a non-empty cover URL. The screen width, the event's secondary color, the two question-button
 * drawables and the admin flag are read once in the constructor and shared by every row.
 */
package br.com.qx3.sunset.adapter.programing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.ProgrammingIndicator;
import br.com.qx3.sunset.utils.DrawableUtils;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.utils.ViewUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class ProgramingBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptionsAvatar;
    private DisplayImageOptions imageLoaderOptionsBanner;
    private Drawable drawableSendQuestionOff;
    private Drawable drawableSendQuestionOn;
    /**
     * Event secondary color, read once; used for the question button's text and background tint
     * and passed to every ViewHolder.
     */
    private int secondaryColor;
    /**
     * Screen width in pixels at construction time; setPlenaries divides it evenly among a row's
     * plenary indicators, and it is not read again if the display size changes later.
     */
    private int widthScreen;
    /**
     * Read once from ControllerUser; decides for every row whether the question button opens the
     * questions or sends one.
     */
    private boolean isAdmin;

    /**
     * Positions looked up with contains in setStatusScheduled; subclasses may replace the list, as
     * ProgramingAdapter.update does.
     */
    protected List<Integer> currentItems;
    /**
     * Per-position hooks a subclass implements; position is the index getView receives, and the
     * action hooks run from click listeners bound in setViewHolder.
     */
    protected abstract boolean hideSeeMore(int position);
    protected abstract void actionSeeMore(int position);
    protected abstract boolean hasQuestion(int position);
    protected abstract boolean scheduled(int position);
    protected abstract List<Plenary> getPlenaries(int position);
    protected abstract String getDescription(int position);
    protected abstract String getHour(int position);
    protected abstract void actionSchedule(int position);
    protected abstract void actionSeeQuestions(int position);
    protected abstract void actionSendQuestion(int position);
    protected abstract boolean hasSchedule(int position);
    protected abstract String getItemTitle(int position);
    protected abstract String getItemLocal(int position);
    protected abstract String getCoverUrl(int position);
    protected abstract boolean existEffectCover(int position);
    protected abstract String getAvatarUrl(int position);

    /**
     * Resolves everything shared by all rows up front, so binding a row does no system-service or
     * controller lookups; Display.getSize fills the Point with the usable width and height in
     * pixels.
     */
    public ProgramingBaseAdapter(Context context, List<Integer> currentItems){
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        imageLoaderOptionsAvatar = ImageLoaderUtils.getImageLoaderOptions(context, ImageLoaderUtils.IMAGE_SIZE.SMALL, ImageLoaderUtils.IMAGE_QUALITY.HIGH);
        imageLoaderOptionsBanner = ImageLoaderUtils.getImageLoaderOptions(context, ImageLoaderUtils.IMAGE_SIZE.MIDDLE, ImageLoaderUtils.IMAGE_QUALITY.HIGH);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        widthScreen = size.x;
        this.currentItems = currentItems;
        ControllerEvent controllerEvent = new ControllerEvent(context);
        secondaryColor = controllerEvent.getEventSecondaryColor();
        drawableSendQuestionOff = ContextCompat.getDrawable(context, R.drawable.bkg_transparent_corner);
        drawableSendQuestionOn = ContextCompat.getDrawable(context, R.drawable.bkg_white_corner);
        ControllerUser controllerUser = new ControllerUser(context);
        isAdmin = controllerUser.isAdmin();
    }

    /**
     * Header views are recycled like rows: the holder is built only when convertView is null and
     * read back from the tag otherwise. The text is set even when hasHeader() hides it.
     */
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.programing_item_header, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.txtViewHeader.setText(getHeaderText(position));
        holder.txtViewHeader.setVisibility(hasHeader() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    protected abstract boolean hasHeader();

    protected abstract String getHeaderText(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no recycled row to reuse; otherwise the tag set at
        // inflation already holds the ViewHolder, so no findViewById calls are repeated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.programing_item, parent, false);
            holder = new ViewHolder(convertView, secondaryColor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setViewHolder(holder, position);

        return convertView;
    }

    /**
     * TextUtils.isEmpty is true for null or empty, so only a non-empty URL counts as a cover; this
     * test chooses the light or dark variant in several setters.
     */
    private boolean existCover(int position){
        return !TextUtils.isEmpty(getCoverUrl(position));
    }

    private boolean existAvatar(int position){
        return !TextUtils.isEmpty(getAvatarUrl(position));
    }

    /**
     * Each setter assigns both the shown and the hidden state because a recycled holder keeps
     * whatever the previous position left. setSchedule sets the visibility of both schedule icons
     * and setStatusScheduled their text and colors, before setActionSchedule binds their clicks.
     */
    private void setViewHolder(final ViewHolder viewHolder, final int position){
        setTitle(viewHolder, position);
        setLocal(viewHolder, position);
        setCover(viewHolder, position);
        setAvatar(viewHolder, position);
        setSchedule(viewHolder, position);
        setHour(viewHolder, position);
        setDescription(viewHolder, position);
        setPlenaries(viewHolder, position);
        setStatusScheduled(viewHolder, position);
        setActionSchedule(viewHolder.imgSchedule1, position);
        setActionSchedule(viewHolder.imgSchedule2, position);
        setActionSeeMore(viewHolder, position);
        setHasQuestion(viewHolder, position);
    }

    /**
     * Over a cover the light title is used and the dark one hidden; without a cover it is the
     * reverse, so exactly one title view is visible.
     */
    private void setTitle(ViewHolder viewHolder, int position){
        String title = getItemTitle(position);
        if(existCover(position)){
            viewHolder.txtViewTitleLight.setText(title);
            viewHolder.txtViewTitleDark.setVisibility(View.GONE);
            viewHolder.txtViewTitleLight.setVisibility(View.VISIBLE);
        }else {
            viewHolder.txtViewTitleDark.setText(title);
            viewHolder.txtViewTitleDark.setVisibility(View.VISIBLE);
            viewHolder.txtViewTitleLight.setVisibility(View.GONE);
        }
    }

    private void setLocal(ViewHolder viewHolder, int position){
        String local = getItemLocal(position);
        // White text sits on the cover image; otherwise the gray color resource is used. An empty
        // or null local hides the view.
        int colorId = existCover(position) ? Color.WHITE : ContextCompat.getColor(context, R.color.color_text_gray_dark);
        viewHolder.txtViewLocal.setTextColor(colorId);
        viewHolder.txtViewLocal.setText(local);
        viewHolder.txtViewLocal.setVisibility(TextUtils.isEmpty(local) ?  View.GONE : View.VISIBLE );
    }

    private void setCover(final ViewHolder viewHolder, int position){
        if(existCover(position)){

            // The cover takes the height of the title block once it is laid out; each row
            // registers a single listener.
            if (viewHolder.coverLayoutListener == null) {
                viewHolder.coverLayoutListener =
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int heightTitle = viewHolder.lntTitle.getHeight();
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightTitle);
                            viewHolder.lntCover.setLayoutParams(layoutParams);
                        }
                    };
                // The listener stays attached for the lifetime of the row view, so after recycling
                // it keeps matching lntCover to lntTitle's height for whatever item the row now
                // shows.
                viewHolder.lntTitle.getViewTreeObserver().addOnGlobalLayoutListener(viewHolder.coverLayoutListener);
            }

            viewHolder.lntCover.setVisibility(View.VISIBLE);
            viewHolder.imgCoverAux.setVisibility(View.VISIBLE);

            viewHolder.imgCoverAux2.setVisibility(View.VISIBLE);
            // The banner loads asynchronously through Universal Image Loader with the MIDDLE-size
            // options; imgCoverEffect uses INVISIBLE rather than GONE, so it keeps its space in
            // the layout.
            imageLoader.displayImage(getCoverUrl(position), viewHolder.imgCover, imageLoaderOptionsBanner);

            if(existEffectCover(position)){
                viewHolder.imgCoverEffect.setVisibility(View.VISIBLE);
            }else {
                viewHolder.imgCoverEffect.setVisibility(View.INVISIBLE);
            }

        }else {
            // Without a cover the cover block collapses, but imgCoverAux2 still follows whether an
            // avatar is present.
            viewHolder.lntCover.setVisibility(View.GONE);
            viewHolder.imgCoverAux.setVisibility(View.GONE);
            if(existAvatar(position)){
                viewHolder.imgCoverAux2.setVisibility(View.VISIBLE);
            }else {
                viewHolder.imgCoverAux2.setVisibility(View.GONE);
            }
        }
    }

    private void setAvatar(ViewHolder viewHolder, int position){
        // imgAvatar and imgAvatarAux3 follow the avatar alone, while Aux1 and Aux2 swap on the
        // cover test, so at most one of those two is visible.
        if(existAvatar(position)){
            viewHolder.imgAvatar.setVisibility(View.VISIBLE);
            viewHolder.imgAvatarAux3.setVisibility(View.VISIBLE);
            if(existCover(position)){
                viewHolder.imgAvatarAux1.setVisibility(View.GONE);
                viewHolder.imgAvatarAux2.setVisibility(View.VISIBLE);
            }else {
                viewHolder.imgAvatarAux1.setVisibility(View.VISIBLE);
                viewHolder.imgAvatarAux2.setVisibility(View.GONE);
            }
            imageLoader.displayImage(getAvatarUrl(position), viewHolder.imgAvatar, imageLoaderOptionsAvatar);
        }else {
            viewHolder.imgAvatar.setVisibility(View.GONE);
            viewHolder.imgAvatarAux1.setVisibility(View.GONE);
            viewHolder.imgAvatarAux2.setVisibility(View.GONE);
            viewHolder.imgAvatarAux3.setVisibility(View.GONE);
        }
    }

    private void setSchedule(ViewHolder viewHolder, int position){
        // With a schedule option, imgSchedule1 is the icon used over a cover and imgSchedule2 the
        // one without; with none, both icons and both auxiliary views are gone.
        if(hasSchedule(position)){
            viewHolder.viewAuxSchedule.setVisibility(View.VISIBLE);
            viewHolder.viewAuxSchedule2.setVisibility(View.VISIBLE);
            if(existCover(position)){
                viewHolder.imgSchedule1.setVisibility(View.VISIBLE);
                viewHolder.imgSchedule2.setVisibility(View.GONE);
            }else {
                viewHolder.imgSchedule1.setVisibility(View.GONE);
                viewHolder.imgSchedule2.setVisibility(View.VISIBLE);
            }

        }else {
            viewHolder.imgSchedule1.setVisibility(View.GONE);
            viewHolder.imgSchedule2.setVisibility(View.GONE);

            viewHolder.viewAuxSchedule.setVisibility(View.GONE);
            viewHolder.viewAuxSchedule2.setVisibility(View.GONE);
        }
    }

    /**
     * A new listener is bound on each call so a recycled view reports the position it now shows,
     * not the one it was created for; both schedule icons get one even when hidden.
     */
    private void setActionSchedule(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSchedule(position);
            }
        });
    }

    private void setHasQuestion(final ViewHolder viewHolder, final int position){
        if(hasQuestion(position)){

            // Admins get the see-question label in white over the filled drawable tinted with the
            // secondary color and open the questions on click; other users get the send label in
            // the secondary color over the other drawable and send a question on click.
            if(isAdmin){
                viewHolder.btnSendQuestion.setText(R.string.lbl_see_question);
                viewHolder.btnSendQuestion.setTextColor(Color.WHITE);
                DrawableUtils.changeBackgroundColor(viewHolder.btnSendQuestion, drawableSendQuestionOn, secondaryColor);
                viewHolder.btnSendQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionSeeQuestions(position);
                    }
                });
            }else {
                viewHolder.btnSendQuestion.setText(R.string.lbl_send_question);
                viewHolder.btnSendQuestion.setTextColor(secondaryColor);
                DrawableUtils.changeBackgroundColor(viewHolder.btnSendQuestion, drawableSendQuestionOff, secondaryColor);
                viewHolder.btnSendQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionSendQuestion(position);
                    }
                });
            }

            viewHolder.btnSendQuestion.setVisibility(View.VISIBLE);
        }else {
            viewHolder.btnSendQuestion.setVisibility(View.GONE);
        }
    }

    private void setHour(ViewHolder viewHolder, int position){
        ViewUtils.setTextValue(viewHolder.txtViewHour, getHour(position));
    }

    private void setDescription(ViewHolder viewHolder, int position){
        // The text is set before the emptiness check, so an empty description also clears text
        // left over from a recycled row.
        String description = getDescription(position);
        viewHolder.txtViewDescription.setText(description);
        if(!TextUtils.isEmpty(description)){
            viewHolder.txtViewDescription.setVisibility(View.VISIBLE);
        }else {
            viewHolder.txtViewDescription.setVisibility(View.GONE);
        }
    }

    private void setPlenaries(ViewHolder viewHolder, int position){
        ViewGroup vgPlenaryIndicators = viewHolder.vgPlenaryIndicators;
        List<Plenary> plenaries = getPlenaries(position);
        // Old indicators are removed first because a recycled row still holds the children added
        // for its previous item; a null or empty list leaves the container empty.
        vgPlenaryIndicators.removeAllViews();
        if(plenaries!=null && plenaries.size()>0){
            // Integer division: with a 1080 px screen and 4 plenaries each indicator is 270 px
            // wide; with 7 each is 154 px and 2 px stay unused.
            int sizeView = widthScreen / plenaries.size();
            for (Plenary plenary:plenaries) {
                // Inflated with no parent, so the LinearLayout.LayoutParams set next decide its
                // size; its inner color view is painted with the plenary's color.
                View vChild = inflater.inflate(R.layout.programing_item_plenary_indicator, null);
                vChild.setLayoutParams(new LinearLayout.LayoutParams(sizeView, ViewGroup.LayoutParams.WRAP_CONTENT));
                View vIndicator = vChild.findViewById(R.id.programing_item_plenary_indicator_color);
                vIndicator.setBackgroundColor(plenary.color);
                vgPlenaryIndicators.addView(vChild);
            }
        }
    }

    private void setStatusScheduled(ViewHolder viewHolder, int position){
        boolean originalScheduled = scheduled(position);
        // currentItems holds boxed Integers and contains(position) autoboxes the int, so it
        // compares by value. ProgrammingIndicator derives the hour background, the icon text,
        // drawable and color, and the observation from the scheduled flag and that membership.
        ProgrammingIndicator programmingIndicator = new ProgrammingIndicator(context, originalScheduled, currentItems.contains(position));

        viewHolder.txtViewHour.setBackgroundColor(programmingIndicator.backgroundColorHour);
        viewHolder.imgSchedule1.setText(programmingIndicator.scheduleTextIcon);
        viewHolder.imgSchedule2.setText(programmingIndicator.scheduleTextIcon);
        viewHolder.imgSchedule1.setBackgroundResource(programmingIndicator.backgroundDrawableIdScheduleIcon);
        viewHolder.imgSchedule2.setBackgroundResource(programmingIndicator.backgroundDrawableIdScheduleIcon);
        viewHolder.imgSchedule1.setTextColor(programmingIndicator.textColorScheduleTextIcon);
        viewHolder.imgSchedule2.setTextColor(programmingIndicator.textColorScheduleTextIcon);

        String observation = programmingIndicator.observation;
        // An empty or null observation hides the view; text and color are only applied when there
        // is something to show.
        if(!TextUtils.isEmpty(observation)){
            viewHolder.txtViewObservation.setVisibility(View.VISIBLE);
            viewHolder.txtViewObservation.setText(observation);
            viewHolder.txtViewObservation.setTextColor(programmingIndicator.textColorObservation);
        }else {
            viewHolder.txtViewObservation.setVisibility(View.GONE);
        }
    }

    private void setActionSeeMore(ViewHolder viewHolder, final int position){

        // hideSeeMore only hides the label; the click listener on the whole row is set either way,
        // so tapping the row still calls actionSeeMore.
        if(hideSeeMore(position)){
            viewHolder.viewSeeMore.setVisibility(View.GONE);
        }else {
            viewHolder.viewSeeMore.setVisibility(View.VISIBLE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionSeeMore(position);
            }
        });
    }

    /**
     * Caches one row's child views per inflated layout; imgSchedule1 and imgSchedule2 are
     * TextViews because their icon is text set in setStatusScheduled.
     */
    public static class ViewHolder {

        public View lntCover;
        /**
         * Null until the row view is first bound to an item with a cover; setCover then creates
         * the listener and keeps it here.
         */
        public ViewTreeObserver.OnGlobalLayoutListener coverLayoutListener;
        public View itemView;
        public View viewSeeMore;
        public View lntTitle;
        public View viewAuxSchedule;
        public View viewAuxSchedule2;
        public View imgAvatarAux1;
        public View imgAvatarAux2;
        public View imgAvatarAux3;
        public View imgCoverEffect;
        public View imgCoverAux;
        public View imgCoverAux2;

        public ImageView imgCover;
        public ImageView imgAvatar;

        public ViewGroup vgPlenaryIndicators;

        public TextView txtViewTitleLight;
        public TextView txtViewTitleDark;
        public TextView txtViewDescription;
        public TextView txtViewHour;
        public TextView txtViewObservation;
        public TextView imgSchedule1;
        public TextView imgSchedule2;
        public TextView btnSendQuestion;
        public TextView txtViewLocal;

        public ViewHolder(View itemLayoutView, int secondaryColor) {

            txtViewTitleLight = (TextView) itemLayoutView.findViewById(R.id.txt_programing_item_title_light);
            txtViewTitleDark = (TextView) itemLayoutView.findViewById(R.id.txt_programing_item_title_dark);
            txtViewDescription = (TextView) itemLayoutView.findViewById(R.id.txt_programing_item_description);
            txtViewHour = (TextView) itemLayoutView.findViewById(R.id.txt_programing_item_hour);

            lntCover = itemLayoutView.findViewById(R.id.lnt_programing_cover);
            imgCover = (ImageView) itemLayoutView.findViewById(R.id.img_programing_item_cover);
            imgCoverEffect = itemLayoutView.findViewById(R.id.img_programing_item_cover_effect);

            imgAvatar = (ImageView) itemLayoutView.findViewById(R.id.img_programing_item_avatar);
            imgAvatarAux1 = itemLayoutView.findViewById(R.id.img_programing_item_avatar_aux_1);
            imgAvatarAux2 = itemLayoutView.findViewById(R.id.img_programing_item_avatar_aux_2);
            imgAvatarAux3 = itemLayoutView.findViewById(R.id.img_programing_item_avatar_aux_3);

            lntTitle = itemLayoutView.findViewById(R.id.lnt_programing_title);
            imgCoverAux = itemLayoutView.findViewById(R.id.img_programing_cover_aux);
            imgCoverAux2 = itemLayoutView.findViewById(R.id.img_programing_cover_aux_2);

            imgSchedule1 = (TextView) itemLayoutView.findViewById(R.id.img_programing_item_schedule_1);
            imgSchedule2 = (TextView) itemLayoutView.findViewById(R.id.img_programing_item_schedule_2);

            vgPlenaryIndicators = (ViewGroup) itemLayoutView.findViewById(R.id.programming_item_plenary_indicators);
            txtViewObservation = (TextView) itemLayoutView.findViewById(R.id.txt_programing_item_observation);

            viewAuxSchedule = itemLayoutView.findViewById(R.id.lnt_programing_aux_schedule);
            viewAuxSchedule2 = itemLayoutView.findViewById(R.id.lnt_programing_aux_schedule_2);

            viewSeeMore = itemLayoutView.findViewById(R.id.txt_programing_item_see_more);
            btnSendQuestion = (TextView) itemLayoutView.findViewById(R.id.txt_programing_item_send_question);
            txtViewLocal = (TextView) itemLayoutView.findViewById(R.id.txt_programing_item_local);

            // The root view is kept so setActionSeeMore can make the whole row clickable.
            itemView = itemLayoutView;
        }
    }

    /**
     * Header counterpart of ViewHolder, holding the single text view that getHeaderView fills.
     */
    public static class HeaderViewHolder {

        public TextView txtViewHeader;

        public HeaderViewHolder(View itemLayoutView) {
            txtViewHeader = (TextView) itemLayoutView.findViewById(R.id.txt_programing_item_header);
        }
    }
}
