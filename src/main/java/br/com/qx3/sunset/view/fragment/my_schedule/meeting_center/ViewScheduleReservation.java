/*
 * Runs a schedule reservation or queue request with no layout of its own, driven only by dialogs
 * and toasts. The Schedule comes from the intent. init then picks the first step: a subject picker
 * if open subjects are on, otherwise a guest e-mail prompt if the slot has exhibitors or
 * participants, otherwise an immediate request. Each step ends in schedule(), which sends the
 * request with the chosen subject and guest e-mails. The activity also receives the request's
 * outcome through the ResultScheduleReservation callbacks. Every outcome ends by finishing the
 * activity, either at once, after a toast, or after a dialog.
 */
package br.com.qx3.sunset.view.fragment.my_schedule.meeting_center;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.scheduling.ScheduleSubjectAdapter;
import br.com.qx3.sunset.controller.scheduling.ControllerScheduleSubjects;
import br.com.qx3.sunset.model.scheduling.Schedule;
import br.com.qx3.sunset.model.scheduling.ScheduleSubject;
import br.com.qx3.sunset.params.ParamsScheduleReservation;
import br.com.qx3.sunset.service.request.RequestScheduleReservation;
import br.com.qx3.sunset.service.result.ResultScheduleReservation;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.EmailUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.scheduling.ScheduleListDatesActivity;

import java.util.List;

public class ViewScheduleReservation extends Activity implements ResultScheduleReservation {

    /**
     * Semicolon-separated guest addresses; set only after validation passes, and cleared when the
     * user declines a guest.
     */
    private String emailGuest;
    private Schedule schedule;
    private ScheduleSubject subjectSelected;
    /**
     * Reservation type read from the intent, defaulting to 0; schedule() sends nothing unless it
     * equals the queue or schedule constant.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_action_reservations));
        schedule = (Schedule) getIntent().getSerializableExtra("scheduleReservation");
        // Without a Schedule there is nothing to send, so onError(null) shows the generic error
        // toast and finishes.
        if (schedule == null) {
            onError(null);
        } else {
            init();
        }
    }

    private void init() {
        type = getIntent().getIntExtra(ScheduleListDatesActivity.TAG_RESERVATION_TYPE, 0);
        boolean hasParticipant = getIntent().getBooleanExtra("hasParticipant", false);
        boolean hasExhibitor = getIntent().getBooleanExtra("hasExhibitor", false);
        boolean openSubjects = BuildConfigUtils.hasSchedulingOpenSubjects(this);
        // The subject path takes precedence, and its callback goes straight to schedule(), so the
        // guest prompt is skipped even when hasExhibitor or hasParticipant is true.
        if (openSubjects) {
            openSelectionSubjects();
            return;
        }
        if (hasExhibitor || hasParticipant) {
            openSelectionGuest();
            return;
        }
        schedule();
    }

    private void schedule() {
        if (type == ScheduleListDatesActivity.TAG_RESERVATION_TYPE_QUEUE) {
            queue();
        } else if (type == ScheduleListDatesActivity.TAG_RESERVATION_TYPE_SCHEDULE) {
            reservation();
        }
    }

    private void openSelectionSubjects() {
        ControllerScheduleSubjects controllerScheduleSubjects = new ControllerScheduleSubjects();
        final List<ScheduleSubject> subjects = controllerScheduleSubjects.getScheduleSubjects(schedule.scheduleOptionId);
        // A null list skips the picker and sends at once; a non-null empty list still shows a
        // dialog with no rows, which can only be cancelled.
        if (subjects != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.message_schedule_title_subjects);
            builder.setAdapter(new ScheduleSubjectAdapter(this, subjects), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    subjectSelected = subjects.get(which);
                    schedule();
                }
            });
            // Cancelling the picker aborts the whole reservation by finishing the activity.
            builder.setCancelable(true);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            builder.create().show();
        } else {
            schedule();
        }
    }

    private void openSelectionGuest() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.schedule_email_guest, null);
        builder.setTitle(R.string.message_schedule_title_guest);
        builder.setView(view);
        final EditText edtEmail = (EditText) view.findViewById(R.id.edt_schedule_email);
        // Prefills from emailGuest, which holds only the last accepted value, so reopening after
        // the invalid-email alert shows that value (empty at first), not the rejected text.
        edtEmail.setText(emailGuest);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.setPositiveButton(getString(R.string.message_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String email = edtEmail.getText().toString().replace(",", ";");
                if (validateEmails(email)) {
                    emailGuest = email;
                    schedule();
                } else {
                    openAlertInvalidEmail();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.message_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining sends the request with no guest rather than aborting.
                emailGuest = null;
                schedule();
            }
        });
        builder.create().show();
    }

    /**
     * True only when the text is non-empty and every semicolon-separated part, trimmed, passes
     * EmailUtils.isValidEmail.
     */
    private boolean validateEmails(String email) {
        boolean valid = false;
        if (!TextUtils.isEmpty(email)) {
            try {
                String[] emails = email.split(";");
                if (emails.length > 0) {
                    valid = true;
                    for (String e : emails) {
                        if (!EmailUtils.isValidEmail(e.trim())) {
                            valid = false;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return valid;
    }

    private void reservation() {
        String url = ApiUtils.getApiPath(this) + getString(R.string.api_schedule_reservation);
        request(url, false);
    }

    private void queue() {
        String url = ApiUtils.getApiPath(this) + getString(R.string.api_schedule_add_queue);
        request(url, true);
    }

    /**
     * The activity serves both as context and as the result listener, so the request's outcome
     * arrives in the callbacks below; hasQueue is true only for the queue endpoint.
     */
    private void request(String url, boolean hasQueue) {
        new RequestScheduleReservation(this, getString(R.string.message_wait_reservation), ParamsScheduleReservation.getParams(schedule, emailGuest, subjectSelected), this, schedule, hasQueue)
                .execute(url);
    }

    @Override
    public void noConnection() {
        openResult(getString(R.string.message_no_connection));
    }

    /**
     * A null or empty message falls back to the generic error text; either way openResult finishes
     * the screen.
     */
    @Override
    public void onError(String msgErro) {
        if (TextUtils.isEmpty(msgErro)) {
            openResult(getString(R.string.message_on_erro));
        } else {
            openResult(msgErro);
        }
    }

    @Override
    public void onCancelled() {
        finish();
    }

    @Override
    public void unauthorized() {
        openResult(getString(R.string.message_on_erro));
    }

    /**
     * The list size is not used; any successful save shows the same confirmation.
     */
    @Override
    public void finishSave(int listSize) {
        openAlertSuccess();
    }

    @Override
    public void withoutUpdate() {
        openResult(getString(R.string.message_on_erro));
    }

    /**
     * The toast is skipped for an empty message, but the activity finishes in every case.
     */
    private void openResult(String message) {
        if (!TextUtils.isEmpty(message)) {
            ViewUtils.openToast(this, message);
        }
        finish();
    }

    @Override
    public void overbooking(Schedule schedule) {
        openAlertOverbooking(schedule);
    }

    /**
     * The parameter shadows the field, so the button text and message come from the overbooked
     * Schedule returned here, while queue() still builds its request from the field.
     */
    private void openAlertOverbooking(Schedule schedule) {
        boolean hasQueue = schedule.hasQueue;
        String textButtonOk;
        String message;
        if (hasQueue) {
            textButtonOk = getString(R.string.message_yes);
            message = getString(R.string.message_overbooking_message_has_queue);
        } else {
            textButtonOk = getString(R.string.message_ok);
            message = getString(R.string.message_overbooking_message);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(textButtonOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                queue();
            }
        });
        // A No button, which closes the screen, is added only when a queue is available.
        if (hasQueue) {
            builder.setNegativeButton(getString(R.string.message_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
        builder.create().show();
    }

    private void openAlertSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.message_success_reservation);
        builder.setTitle(R.string.title_success_reservation);
        // Tapping OK or cancelling the dialog both finish the activity.
        builder.setPositiveButton(R.string.message_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Both OK and cancel reopen the guest prompt, so the user stays in this loop until an address
     * passes validation or they choose No.
     */
    private void openAlertInvalidEmail() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.message_email_invalid);
        builder.setTitle(R.string.title_email_invalid);
        builder.setPositiveButton(R.string.message_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openSelectionGuest();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                openSelectionGuest();
            }
        });
        builder.create().show();
    }
}
