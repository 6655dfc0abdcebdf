/*
 * Shows the detail screen for one programming item passed in the launching Intent. It fills a
 * header, a cover, the title and a description, and embeds annotation, rating and speakers
 * fragments. onCreate must run its init steps in order, because each later step reads fields that
 * an earlier one set. The programmingItem field is shared state: the schedule toggle and the admin
 * question toggle change it in place, redraw the affected views, then push the change to local
 * controllers, Firebase services and local broadcasts.
 */
package br.com.qx3.sunset.view.fragment.programming.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.menu.ControllerMenu;
import br.com.qx3.sunset.controller.my_schedule.ControllerMySchedule;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.annotation.Annotation;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingIndicator;
import br.com.qx3.sunset.params.ParamsScheduleProgramming;
import br.com.qx3.sunset.service.firebase.my_schedule.ServiceMySchedule;
import br.com.qx3.sunset.service.firebase.programming.FirebaseServiceProgrammingChangeStatus;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.view.fragment.annotation.AnnotationFragment;
import br.com.qx3.sunset.view.fragment.programming.questions.ViewProgrammingQuestionsActivity;
import br.com.qx3.sunset.view.fragment.rating.programming.RatingProgrammingFragment;

import java.util.HashMap;

public class ViewProgrammingDetailActivity extends AppCompatActivity {

    /**
     * Supplies the toolbar title; it can stay null when neither the Intent nor the content-id
     * lookup yields one.
     */
    protected MenuItem menuItem;
    private Programming programmingItem;

    private ControllerMySchedule controllerMySchedule;
    private ControllerPrograming controllerPrograming;
    private ControllerEvent controllerEvent;

    private TextView txtDescription;
    private WebView webViewDescription;
    private TextView txtTitle;
    private TextView txtChangeStatusQuestion;
    private View btnQuestion;
    private TextView txtQuestion;

    /**
     * Read once at creation and never refreshed; it decides whether the question controls show
     * admin or attendee behaviour.
     */
    private boolean isAdmin;

    private FirebaseServiceProgrammingChangeStatus serviceProgrammingChangeStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_programming_detail);

        // Views and content depend on the controllers, the Intent extras and the toolbar, so this
        // order must be kept.
        initController();
        initVariables();
        initActionBar();
        initViews();
        setContent();
    }

    private void initController() {
        controllerMySchedule = new ControllerMySchedule(this);
        controllerPrograming = new ControllerPrograming(this);
        controllerEvent = new ControllerEvent(this);
        serviceProgrammingChangeStatus = new FirebaseServiceProgrammingChangeStatus(this);
    }

    private void initVariables() {
        // The extra keys must match the ones the launching screen uses; the menu item is optional,
        // but the programming item is required.
        menuItem = (MenuItem) getIntent().getSerializableExtra("PARAM_MENU_ITEM");
        programmingItem = (Programming) getIntent().getSerializableExtra("PARAM_PROGRAMMING_ITEM");

        ControllerUser controllerUser = new ControllerUser(this);
        isAdmin = controllerUser.isAdmin();

        // This fallback reads programmingItem.contentId, so a missing programming extra fails
        // here, before any view is drawn.
        if (menuItem == null) {
            ControllerMenu controllerMenu = new ControllerMenu(this);
            menuItem = controllerMenu.getMenuItemByContentId(programmingItem.contentId);
        }
    }

    private void initActionBar() {
        // Toolbar
        Toolbar toolbar = (Toolbar)
                findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(controllerEvent.getEventPrimaryColor());
            // Without a resolved menu item the toolbar keeps its layout default title.
            if (menuItem != null) {
                toolbar.setTitle(menuItem.title);
            }
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
        }
    }

    private void initViews() {
        webViewDescription = (WebView)
                findViewById(R.id.txt_programing_detail_description_html);
        txtDescription = (TextView)
                findViewById(R.id.txt_programing_detail_description);
        txtTitle = (TextView)
                findViewById(R.id.txt_programing_detail_title);
        btnQuestion = (View)
                findViewById(R.id.txt_programing_detail_send_question);
        txtQuestion = (TextView)
                findViewById(R.id.txt_programing_detail_send_question_label);
        txtChangeStatusQuestion = (TextView)
                findViewById(R.id.txt_programing_detail_change_status);

        TextView iconQuestion = (TextView)
                findViewById(R.id.icon_programing_detail_send_question);
        // Tinted with the same event colour as the toolbar so the question icon matches the event
        // theme.
        iconQuestion.setTextColor(controllerEvent.getEventPrimaryColor());
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            // The up arrow just finishes this activity, returning to whichever screen launched it,
            // rather than building a parent stack.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Each step reads programmingItem, which initVariables has already set; the fragment steps use
     * replace, so a repeated call swaps fragments instead of stacking them.
     */
    private void setContent() {
        setHeader();
        setCover();
        setTitle();
        setAnnotation();
        setRating();
        setHasQuestion();
        setStatusQuestion();
        setSpeakers();

        // HTML wins when present: an item with both descriptionHTML and description set shows only
        // the WebView.
        boolean containsHTML = !TextUtils.isEmpty(this.programmingItem.descriptionHTML);
        if (containsHTML) {
            setDescriptionHTML();
        } else {
            setDescription();
         }
    }

    /**
     * Two header layouts exist; the cover variant is used when coverUrl is non-empty, and the
     * other is hidden. changeSchedule calls this again, so it re-resolves views and rebinds
     * everything on each redraw.
     */
    private void setHeader() {
        View viewHeaderCover = this.findViewById(R.id.content_header_cover);
        View viewHeader = this.findViewById(R.id.content_header);
        TextView txtViewHour;
        TextView txtViewObservation;
        TextView imgSchedule;
        TextView txtLocale;

        if (!TextUtils.isEmpty(programmingItem.coverUrl)) {
            viewHeaderCover.setVisibility(View.VISIBLE);
            viewHeader.setVisibility(View.GONE);

            txtViewHour = (TextView) findViewById(R.id.txt_programing_detail_hour_cover);
            txtViewObservation = (TextView) findViewById(R.id.txt_programing_detail_observation_cover);
            imgSchedule = (TextView) findViewById(R.id.img_programing_detail_schedule_cover);
            txtLocale = (TextView) findViewById(R.id.txt_programing_detail_local_cover);
        } else {
            viewHeaderCover.setVisibility(View.GONE);
            viewHeader.setVisibility(View.VISIBLE);

            txtViewHour = (TextView) findViewById(R.id.txt_programing_detail_hour);
            txtViewObservation = (TextView) findViewById(R.id.txt_programing_detail_observation);
            imgSchedule = (TextView) findViewById(R.id.img_programing_detail_schedule);
            txtLocale = (TextView) findViewById(R.id.txt_programing_detail_local);
        }

        // The indicator turns the scheduled flag and whether the item is the current one into the
        // hour colour, schedule icon, icon colours and observation text applied below.
        ProgrammingIndicator programmingIndicator = new ProgrammingIndicator(this,
                programmingItem.scheduled,
                controllerPrograming.currentItem(programmingItem));

        txtViewHour.setBackgroundColor(programmingIndicator.backgroundColorHour);
        txtViewHour.setText(programmingItem.hour);

        imgSchedule.setText(programmingIndicator.scheduleTextIcon);
        imgSchedule.setBackgroundResource(programmingIndicator.backgroundDrawableIdScheduleIcon);
        imgSchedule.setTextColor(programmingIndicator.textColorScheduleTextIcon);
        // INVISIBLE rather than GONE keeps the icon's space, so the header layout doesn't shift
        // for items without scheduling.
        imgSchedule.setVisibility(programmingItem.hasSchedule ? View.VISIBLE : View.INVISIBLE);


        String observation = programmingIndicator.observation;
        if (!TextUtils.isEmpty(observation)) {
            txtViewObservation.setVisibility(View.VISIBLE);
            txtViewObservation.setText(observation);
            txtViewObservation.setTextColor(programmingIndicator.textColorObservation);
        } else {
            txtViewObservation.setVisibility(View.GONE);
        }

        txtLocale.setText(programmingItem.local);
        // An empty location hides the field entirely instead of showing a blank line.
        txtLocale.setVisibility(TextUtils.isEmpty(programmingItem.local) ? View.GONE : View.VISIBLE);

        // setOnClickListener replaces any earlier listener, so repeated redraws leave exactly one
        // toggle handler.
        imgSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSchedule();
            }
        });
    }

    /**
     * Flips the flag first and redraws, so the icon shows the new state at once. It then updates
     * the local schedule store and calls the matching Firebase schedule or cancel call with the
     * item's params. For example, an unscheduled item becomes scheduled and is added locally, then
     * schedule() is sent.
     */
    private void changeSchedule() {
        programmingItem.scheduled = !programmingItem.scheduled;
        setHeader();

        // Built after the flip, so the params come from the item in its new state.
        HashMap<String, String> params = ParamsScheduleProgramming.getParams(programmingItem);

        if (programmingItem.scheduled) {
            controllerMySchedule.addScheduleProgrammingItem(programmingItem);

            ServiceMySchedule.schedule(this, programmingItem.programmingId, params, null);
        } else {
            controllerMySchedule.cancelScheduleProgrammingItem(programmingItem);

            ServiceMySchedule.cancelSchedule(this, programmingItem.programmingId, params, null);
        }

        // These action strings must match the receivers on other screens; they let those screens
        // refresh after the change.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("REFRESH_MY_SCHEDULE"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("REFRESH_PROGRAMING"));
    }

    private void setCover() {
        // With no cover URL nothing is loaded here, and setHeader has already hidden the cover
        // header.
        if (!TextUtils.isEmpty(programmingItem.coverUrl)) {
            ImageView imgCover = (ImageView) this.findViewById(R.id.img_programing_detail_cover);
            ImageView imgCoverEffect = (ImageView) this.findViewById(R.id.img_programing_detail_cover_effect);

            // The effect overlay is only toggled between visible and invisible; the cover image
            // itself always loads.
            if (programmingItem.coverEffect) {
                imgCoverEffect.setVisibility(View.VISIBLE);
            } else {
                imgCoverEffect.setVisibility(View.INVISIBLE);
            }

            ImageLoaderUtils.getImageLoader()
                    .displayImage(programmingItem.coverUrl, imgCover, ImageLoaderUtils.getImageLoaderOptions());
        }
    }

    private void setTitle() {
        this.txtTitle.setText(programmingItem.title);
    }

    /**
     * Plain-text path: the WebView is hidden, and if description is empty too, no description area
     * is shown at all.
     */
    private void setDescription() {
        this.webViewDescription.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(programmingItem.description)) {
            this.txtDescription.setVisibility(View.VISIBLE);

            this.txtDescription.setText(programmingItem.description);
        } else {
            this.txtDescription.setVisibility(View.GONE);
        }
    }

    /**
     * HTML path: zoom, haptics and long press are all turned off so the description behaves like
     * static text inside the scrolling screen.
     */
    private void setDescriptionHTML() {
        this.webViewDescription.setVisibility(View.VISIBLE);
        this.txtDescription.setVisibility(View.GONE);

        this.webViewDescription.getSettings().setSupportZoom(false);
        this.webViewDescription.getSettings().setDisplayZoomControls(false);
        this.webViewDescription.getSettings().setBuiltInZoomControls(false);

        this.webViewDescription.setHapticFeedbackEnabled(false);
        // Returning true consumes the long press, so no text-selection or context menu appears.
        this.webViewDescription.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        this.webViewDescription.setLongClickable(false);

        this.webViewDescription.setDrawingCacheEnabled(true);

        // The WebView's app cache goes to the app's private cache directory, with LOAD_DEFAULT
        // governing when cached content is reused.
        String cache = getCacheDir().toString();
        this.webViewDescription.getSettings().setAppCachePath(cache);
        this.webViewDescription.getSettings().setAllowFileAccess(true);
        this.webViewDescription.getSettings().setAppCacheEnabled(true);
        this.webViewDescription.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // A null base URL means the HTML string is loaded on its own, with no origin to resolve
        // relative links against; the content is declared as UTF-8.
        this.webViewDescription.loadDataWithBaseURL(null, programmingItem.descriptionHTML, "text/html; charset=UTF-8", "UTF-8", null);
    }

    private void setAnnotation() {
        Fragment fragmentAnnotation = AnnotationFragment.newInstance(this.programmingItem.programmingId, this.programmingItem.title, Annotation.PARENT_TYPE.PROGRAMMING.name());
        // commitAllowingStateLoss lets the transaction run even if the activity's state was
        // already saved; the fragment may then be missing after a restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_annotation, fragmentAnnotation).commitAllowingStateLoss();
    }

    private void setRating() {
        Fragment fragmentAnnotation = RatingProgrammingFragment.newInstance(this.programmingItem.programmingId);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_rating, fragmentAnnotation).commitAllowingStateLoss();
    }

    /**
     * Visible only to admins. The label shows the action the click will take: "disable" while
     * questions are on, "enable" while they are off.
     */
    private void setStatusQuestion() {
        this.txtChangeStatusQuestion.setVisibility(this.isAdmin ? View.VISIBLE : View.GONE);

        if (this.isAdmin) {
            if (this.programmingItem.hasQuestion) {
                this.txtChangeStatusQuestion.setText(R.string.lbl_disable_questions);
            } else {
                this.txtChangeStatusQuestion.setText(R.string.lbl_enable_questions);
            }

            this.txtChangeStatusQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Order matters: flip, persist locally, redraw both this label and the
                    // question button, then send to Firebase. For example, true becomes false, the
                    // label switches to "enable" and the question button is hidden.
                    programmingItem.hasQuestion = !programmingItem.hasQuestion;
                    controllerPrograming.updateProgrammingItem(programmingItem);
                    setStatusQuestion();
                    setHasQuestion();
                    serviceProgrammingChangeStatus.changeStatus(programmingItem);
                }
            });
        }
    }

    /**
     * The button is shown only while questions are enabled. Admins open the question list; other
     * users open the send-question screen.
     */
    private void setHasQuestion() {
        this.btnQuestion.setVisibility(this.programmingItem.hasQuestion ? View.VISIBLE : View.GONE);

        if (this.programmingItem.hasQuestion) {
            if (this.isAdmin) {
                txtQuestion.setText(R.string.lbl_see_question);
                this.btnQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ViewProgrammingDetailActivity.this, ViewProgrammingQuestionsActivity.class);
                        // The whole item is passed as a Serializable under the key the target
                        // activity reads.
                        intent.putExtra("PARAM_PROGRAMMING_ITEM", programmingItem);
                        startActivity(intent);
                    }
                });
            } else {
                txtQuestion.setText(R.string.lbl_send_question);
                this.btnQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ViewProgrammingDetailActivity.this, ViewProgrammingSendQuestionActivity.class);
                        intent.putExtra("PARAM_PROGRAMMING_ITEM", programmingItem);
                        startActivity(intent);
                    }
                });

            }
        }
    }

    /**
     * The speakers fragment receives the full item rather than an id, so it lists the speakers
     * from this item as loaded.
     */
    private void setSpeakers() {
        Fragment fragment = FragmentProgrammingDetailSpeakers.newInstance(programmingItem);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_speakers, fragment).commitAllowingStateLoss();
    }
}
