/*
 * Lists poll feedback messages, each showing the sender's picture, name, feedback and suggestion.
 * Binding fills the user part through setUserInfo and hides the feedback or suggestion block when
 * its text is empty. A tap on the profile area passes the message to PollMessageItemClick, and
 * updateItems swaps the list and redraws.
 */
package br.com.qx3.sunset.adapter.poll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.poll.PollMessage;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.fragment.poll.result.PollMessageItemClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PollMessagesAdapter extends RecyclerView.Adapter<PollMessagesAdapter.ViewHolder> {

  private List<PollMessage> messages;
  private PollMessageItemClick itemClick;
  private ImageLoader imageLoader;
  private DisplayImageOptions imageLoaderOptionsAvatar;
  private Context context;

  public PollMessagesAdapter(Context context, PollMessageItemClick itemClick, List<PollMessage> messages) {
    this.itemClick = itemClick;
    this.messages = messages;
    this.context = context;

    imageLoader = ImageLoaderUtils.getImageLoader();
    // Avatar images use the small size and high quality options from ImageLoaderUtils, built once
    // and shared by all rows.
    imageLoaderOptionsAvatar = ImageLoaderUtils.getImageLoaderOptions(context, ImageLoaderUtils.IMAGE_SIZE.SMALL, ImageLoaderUtils.IMAGE_QUALITY.HIGH);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    public ImageView imgViewUserPicture;
    public View lntViewUserInfo;

    public TextView txtViewUserName;
    public TextView txtViewFeedback;
    public TextView txtViewSuggestion;

    public ViewHolder(View itemLayoutView) {
      super(itemLayoutView);
      lntViewUserInfo = itemLayoutView.findViewById(R.id.lnt_poll_message_item_profile);
      txtViewUserName = (TextView) itemLayoutView.findViewById(R.id.txt_poll_message_item_user_name);
      txtViewFeedback = (TextView) itemLayoutView.findViewById(R.id.txt_poll_message_item_feedback);
      txtViewSuggestion = (TextView) itemLayoutView.findViewById(R.id.txt_poll_message_item_suggestion);
      imgViewUserPicture = (ImageView) itemLayoutView.findViewById(R.id.img_poll_message_item_picture);
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemLayoutView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.poll_messages_item, parent, false);
    ViewHolder vh = new ViewHolder(itemLayoutView);
    return vh;
  }

  @Override
  public void onBindViewHolder(ViewHolder viewHolder, int position) {
    final PollMessage message = messages.get(position);
    setUserInfo(viewHolder, message);

    // The text is set even when it is empty; afterwards the enclosing container of each text is
    // hidden when that text is null or empty, so an empty field takes no space.
    viewHolder.txtViewFeedback.setText(message.feedback);
    viewHolder.txtViewSuggestion.setText(message.suggestion);

    ((View)viewHolder.txtViewFeedback.getParent()).setVisibility(!TextUtils.isEmpty(message.feedback) ? View.VISIBLE : View.GONE);
    ((View)viewHolder.txtViewSuggestion.getParent()).setVisibility(TextUtils.isEmpty(message.suggestion) ? View.GONE : View.VISIBLE);
  }

  private void setUserInfo(ViewHolder viewHolder, final PollMessage pollMessage) {
    // The picture is shown from the profile id and name through ProfileUtils, using the shared
    // loader and avatar options.
    ProfileUtils.setPictureView(context, imageLoader, imageLoaderOptionsAvatar, viewHolder.imgViewUserPicture, pollMessage.profileId, pollMessage.profileName);

    // The listener captures this row's message, so a tap reports the message that was bound, not
    // one at a later position.
    viewHolder.lntViewUserInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        itemClick.onClickProfileItem(pollMessage);
      }
    });

    viewHolder.txtViewUserName.setText(pollMessage.profileName);
  }

  @Override
  public int getItemCount() {
    return messages.size();
  }

  /**
   * Replaces the list reference and rebinds every row.
   */
  public void updateItems(List<PollMessage> messages) {
    this.messages = messages;
    notifyDataSetChanged();
  }
}
