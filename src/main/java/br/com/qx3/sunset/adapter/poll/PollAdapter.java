/*
 * Shows a list of polls as RecyclerView rows, each with a title, an optional description, an
 * avatar image and action buttons, and sends every tap to a PollListItemClick listener. The
 * constructor reads the event color and the admin flag once, and every row created in
 * onCreateViewHolder reuses those values. onBindViewHolder fills the texts and the image, then
 * setActions decides which buttons show and what a tap on the whole row does. Subclasses change
 * behaviour through the protected hooks enableBtnSettings, btnSeeResultsVisible and setActions.
 * updateItems swaps the list and redraws every row.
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
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.poll.Poll;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.poll.list.PollListItemClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PollAdapter extends RecyclerView.Adapter<PollAdapter.ViewHolder> {

  private List<Poll> polls;
  private PollListItemClick pollListItemClick;
  private ImageLoader imageLoader;
  private DisplayImageOptions imageLoaderOptions;
  private boolean isAdmin;
  private int eventColor;

  /**
   * This holder is non-static so its constructor can read the adapter's isAdmin and eventColor.
   * Those fields are set in the adapter constructor, which runs before any holder can be created.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {

    public TextView txtViewTitle;
    public TextView txtViewDescription;
    public ImageView imgViewIcon;
    public View btnResults;
    public View btnSettings;
    public View imgArrow;
    public View imgDividerOptions;
    private TextView txtIconSettings;
    private TextView txtIconSeeResults;

    public ViewHolder(View itemLayoutView) {
      super(itemLayoutView);
      txtViewTitle = ((TextView)itemLayoutView.findViewById(R.id.txt_poll_title));
      txtViewDescription = ((TextView) itemLayoutView.findViewById(R.id.txt_poll_description));
      imgViewIcon = ((ImageView) itemLayoutView.findViewById(R.id.img_poll_item));
      btnResults = itemLayoutView.findViewById(R.id.btn_poll_results);
      imgArrow = itemLayoutView.findViewById(R.id.img_poll_item_arrow);
      txtIconSeeResults = (TextView) itemLayoutView.findViewById(R.id.btn_poll_see_results_icon);
      txtIconSettings = (TextView) itemLayoutView.findViewById(R.id.btn_poll_settings_icon);
      btnSettings = itemLayoutView.findViewById(R.id.btn_poll_settings);
      imgDividerOptions = itemLayoutView.findViewById(R.id.divider_poll_options);

      // Settings visibility is decided once per holder, not on each bind, because it depends only
      // on the admin flag, which does not change after construction.
      btnSettings.setVisibility(enableBtnSettings() ? View.VISIBLE : View.GONE);
      txtIconSettings.setTextColor(eventColor);
      txtIconSeeResults.setTextColor(eventColor);
    }
  }

  public PollAdapter(Context context, List<Poll> polls, PollListItemClick pollListItemClick) {
    this.polls = polls;
    this.pollListItemClick = pollListItemClick;
    imageLoader = ImageLoader.getInstance();
    imageLoaderOptions = ImageLoaderUtils.getImageLoaderOptions();

    // Color and admin flag are read once here; rows created later use these stored values.
    eventColor = new ControllerEvent(context).getEventPrimaryColor();
    ControllerUser controllerUser = new ControllerUser(context);
    isAdmin = controllerUser.isAdmin();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemLayoutView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.polls_item, parent, false);
    ViewHolder vh = new ViewHolder(itemLayoutView);
    return vh;
  }

  @Override
  public void onBindViewHolder(ViewHolder viewHolder, int position) {
    final Poll poll = polls.get(position);

    ViewUtils.setTextValue(viewHolder.txtViewTitle, poll.title);
    // TextUtils.isEmpty treats null and "" alike, so a poll without a description hides that line.
    // Both branches set visibility because holders are recycled and may carry the previous poll's
    // state.
    if (!TextUtils.isEmpty(poll.description)) {
      viewHolder.txtViewDescription.setVisibility(View.VISIBLE);
      ViewUtils.setTextValue(viewHolder.txtViewDescription, poll.description);
    } else {
      viewHolder.txtViewDescription.setVisibility(View.GONE);
    }
    setAvatar(viewHolder.imgViewIcon, poll);
    setActions(viewHolder, poll);
  }

  protected boolean enableBtnSettings() {
    return isAdmin;
  }

  /**
   * Admins always see results. Others see them only when the poll allows results, has started, and
   * either has no end time (endTime 0) or has already expired. For example, seeResults true,
   * started, and an end time that has not yet passed gives false.
   */
  protected boolean btnSeeResultsVisible(Poll poll) {
    return isAdmin || (poll.seeResults && poll.started() && (poll.endTime == 0 || poll.expired() == true));
  }

  /**
   * The button listeners are set on every bind, even when the button is hidden, so a recycled
   * holder never keeps another poll's listener.
   */
  protected void setActions(ViewHolder viewHolder, Poll poll) {
    boolean btnSeeResultsVisible = btnSeeResultsVisible(poll);
    boolean btnSettingsVisible = enableBtnSettings();

    viewHolder.btnResults.setVisibility(btnSeeResultsVisible ? View.VISIBLE : View.GONE);

    setActionResults(viewHolder.btnResults, poll);
    setActionSettings(viewHolder.btnSettings, poll);

    // What a row tap does: results when the poll is answered or expired and results are allowed;
    // the poll itself when it is started, unanswered and not expired; otherwise the answered
    // handler, which also covers a poll that has not started. The arrow shows in all three cases.
    if ((poll.answered || poll.expired()) && poll.seeResults) {
      setActionResults(viewHolder.itemView, poll);
      viewHolder.imgArrow.setVisibility(View.VISIBLE);
    } else if (!poll.answered && !poll.expired()&& poll.started()) {
      setAction(viewHolder.itemView, poll);
      viewHolder.imgArrow.setVisibility(View.VISIBLE);
    } else {
      setActionAnswered(viewHolder.itemView, poll);
      viewHolder.imgArrow.setVisibility(View.VISIBLE);
    }

    // The divider shows whenever at least one of the two buttons is visible.
    viewHolder.imgDividerOptions.setVisibility(btnSeeResultsVisible || btnSettingsVisible ? View.VISIBLE : View.GONE);
  }

  @Override
  public int getItemCount() {
    return polls.size();
  }

  /**
   * Each listener captures the poll bound at that moment, so the handler gets the row's poll
   * without looking up a position later.
   */
  private void setAction(View view, final Poll poll) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pollListItemClick.onClickItem(poll);
      }
    });
  }

  protected void setActionResults(View view, final Poll poll) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pollListItemClick.onClickItemResults(poll);
      }
    });
  }

  protected void setActionSettings(View view, final Poll poll) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pollListItemClick.onClickItemSettings(poll);
      }
    });
  }

  protected void setActionAnswered(View view, final Poll poll) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pollListItemClick.onClickItemAnswered(poll);
      }
    });
  }

  private void setAvatar(ImageView imageView, Poll poll) {
    imageLoader.displayImage(poll.avatar, imageView, imageLoaderOptions);
  }

  /**
   * Replaces the list reference rather than copying it; notifyDataSetChanged then rebinds every
   * row.
   */
  public void updateItems(List<Poll> polls) {
    this.polls = polls;
    notifyDataSetChanged();
  }
}
