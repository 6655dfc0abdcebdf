/*
 * Shows the signed-in user's own profile and lets them edit it. Edit fields and buttons are tinted
 * with the current event's colours. A Confirm click checks the name and company, rebuilds a
 * Profile from the fields and sends it through ProfileUtils.updateLegacyProfile. A new picture
 * comes back as bytes from a camera or gallery activity and is uploaded as a multipart request
 * through Retrofit. The screen switches between an info mode and an edit mode through enableInfo
 * and enableEdit. A local broadcast receiver, active only between onStart and onStop, refreshes
 * the fields and returns to info mode.
 */
package br.com.qx3.sunset.view.fragment.profile.participant;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.viewpager.ViewPagerAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.form.ControllerForm;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.service.request.ApiEndpointInterface;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.DrawableUtils;
import br.com.qx3.sunset.utils.FormUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.utils.RetrofitUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.change_password.ViewChangePassword;
import br.com.qx3.sunset.view.fragment.annotation.MyAnnotationsFragment;
import br.com.qx3.sunset.view.fragment.follow.MyFollowersFragment;
import br.com.qx3.sunset.view.fragment.profile.about.participant.MyProfileAboutFragment;
import br.com.qx3.sunset.view.fragment.profile.base.ViewProfileBaseActivity;
import br.com.qx3.sunset.view.publish.camera.ViewPublishOpenCamera;
import br.com.qx3.sunset.view.publish.gallery.ViewPublishOpenGallery;

import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewMyProfile extends ViewProfileBaseActivity {

    private EditText edtName, edtEmail, edtPhone, edtOffice, edtCompany;
    private TextView btnForm, btnEdit, btnConfirm, btnChangePassword;
    private View btnUploadPicture;
    private View imgBkgBtnUpload;
    private ControllerUser controllerUser;

    /**
     * Request codes for the two picture pickers; onActivityResult accepts results only for these
     * two values.
     */
    private static final int OPEN_CAMERA = 101;
    private static final int OPEN_GALLERY = 102;

    private BroadcastReceiver broadcastReceiverProfile = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getBooleanExtra("PARAM_SUCCESS", false);
            // The refresh reloads the fields from the stored profile and leaves edit mode,
            // whatever success flag the broadcast carries.
            setProfileInfo();
            enableInfo();
        }
    };

    @Override
    protected void loadProfileFail() {
        // With no stored profile for this user, the screen opens in edit mode so the user can fill
        // in their details.
        Profile profile = getProfile();
        if(profile == null)
            enableEdit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so refresh broadcasts reach the screen only while
        // it is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverProfile, new IntentFilter("REFRESH_SEND_PROFILE"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverProfile);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_my_profile));
    }

    @Override
    protected void initController() {
        super.initController();
        controllerUser = new ControllerUser(this);
        ControllerEvent controllerEvent = new ControllerEvent(this);
        // Without a current event the screen cannot be themed or configured, so it closes itself.
        if (controllerEvent.getCurrentEvent() == null) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        edtName = (EditText) findViewById(R.id.fragment_profile_edt_name);
        edtEmail = (EditText) findViewById(R.id.fragment_profile_edt_email);
        edtPhone = (EditText) findViewById(R.id.fragment_profile_edt_phone);
        edtOffice = (EditText) findViewById(R.id.fragment_profile_edt_office);
        edtCompany = (EditText) findViewById(R.id.fragment_profile_edt_company);
        btnForm = (TextView) findViewById(R.id.fragment_profile_form);
        btnEdit = (TextView) findViewById(R.id.fragment_profile_edit);
        btnConfirm = (TextView) findViewById(R.id.fragment_profile_confirm);
        btnChangePassword = (TextView) findViewById(R.id.fragment_profile_change_password);

        imgBkgBtnUpload = findViewById(R.id.fragment_profile_picture_upload_bkg);
        Drawable drawableButtonUpload = ContextCompat.getDrawable(this, R.drawable.bkg_white_oval);
        // The oval behind the upload button takes the event's primary colour; every other button
        // uses the secondary colour.
        DrawableUtils.changeBackgroundColor(imgBkgBtnUpload, drawableButtonUpload, controllerEvent.getEventPrimaryColor());

        btnUploadPicture = findViewById(R.id.fragment_profile_picture_upload);

        // if logged with social network, hide change password field
        ((View) btnChangePassword.getParent()).setVisibility(controllerUser.userSocialNetwork() ? View.GONE : View.VISIBLE);

        // Tinting runs after all the views are found, because customButtons uses btnEdit,
        // btnConfirm, btnForm and btnChangePassword.
        customButtons();
    }

    /**
     * Applies the event's secondary colour to the button backgrounds and text. It also shows the
     * form button's container only when ControllerForm reports a required form to answer.
     * setProfileInfo calls it again, so the visibility is rechecked on every refresh.
     */
    private void customButtons() {
        Drawable drawableButtonOff = ContextCompat.getDrawable(this, R.drawable.button_profile_off);
        Drawable drawableButtonOn = ContextCompat.getDrawable(this, R.drawable.button_profile_on);
        int secondaryColor = controllerEvent.getEventSecondaryColor();
        DrawableUtils.changeBackgroundColor(btnConfirm, drawableButtonOff, secondaryColor);
        DrawableUtils.changeBackgroundColor(btnForm, drawableButtonOff, secondaryColor);
        DrawableUtils.changeBackgroundColor((View) btnEdit.getParent(), drawableButtonOn, secondaryColor);
        DrawableUtils.changeBackgroundColor((View) btnChangePassword.getParent(), drawableButtonOn, secondaryColor);

        btnEdit.setTextColor(secondaryColor);
        btnConfirm.setTextColor(secondaryColor);
        btnForm.setTextColor(secondaryColor);
        btnChangePassword.setTextColor(secondaryColor);

        ControllerForm controllerForm = new ControllerForm(this);
        if (controllerForm.answerRequiredForm()) {
            ((View) btnForm.getParent()).setVisibility(View.VISIBLE);
        }else{
            ((View) btnForm.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        btnEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                enableEdit();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateProfileInfo();
            }
        });
        btnUploadPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePicture();
            }
        });

        btnForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the form through FormUtils with the fixed arguments 0 and false.
                FormUtils.openForm(ViewMyProfile.this, 0, false);
            }
        });

        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ViewMyProfile.this, ViewChangePassword.class));
            }
        });
    }

    /**
     * Offers a picture source in a list dialog built from R.array.action_camera. The item's
     * position picks the action: position 0 opens the camera and 1 opens the gallery, and any
     * other position does nothing. The order of that string array must match.
     */
    private void changePicture() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);

        String[] actions = getResources().getStringArray(R.array.action_camera);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, actions);
        builderSingle.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builderSingle.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openGallery();
                        break;
                }
            }
        });
        builderSingle.show();
    }

    private void openCamera() {
        Intent intent = new Intent(this, ViewPublishOpenCamera.class);
        // The result arrives in onActivityResult under OPEN_CAMERA.
        startActivityForResult(intent, OPEN_CAMERA);
    }

    private void openGallery() {
        Intent intent = new Intent(this, ViewPublishOpenGallery.class);
        // The result arrives in onActivityResult under OPEN_GALLERY.
        startActivityForResult(intent, OPEN_GALLERY);
    }

    @Override
    protected void populateViewPagerAdapter(ViewPagerAdapter adapter) {
        adapter.addFragment(MyAnnotationsFragment.newInstance(), getString(R.string.lbl_profile_tab_annotations), null);
        adapter.addFragment(MyFollowersFragment.newInstance(), getString(R.string.lbl_profile_tab_followers), null);
        adapter.addFragment(MyProfileAboutFragment.newInstance(getProfile()), getString(R.string.lbl_profile_tab_about), null);
    }

    @Override
    protected void setViewPager() {
        super.setViewPager();
        // Action 1 jumps to the followers tab and action 2 to the about tab. A missing extra
        // defaults to 0, and any other value keeps the pager's default page.
        int action = getIntent().getIntExtra("PARAM_MY_PROFILE_ACTION", 0);
        if (action == 1) {
            viewPager.setCurrentItem(1);
        }
        else if (action == 2) {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Copies the stored profile into the edit fields; with no stored profile the fields keep their
     * current text. customButtons runs after that in either case.
     */
    protected void setProfileInfo() {
        super.setProfileInfo();
        Profile profile = getProfile();
        if (profile != null) {
            edtName.setText(profile.name);
            edtEmail.setText(profile.email);
            edtCompany.setText(profile.company);
            edtOffice.setText(profile.profession);
            edtPhone.setText(profile.phone);
        }
        customButtons();
    }

    @Override
    protected Profile getProfile() {
        // Always reads the locally stored profile for the signed-in user, so each call reflects
        // the latest saved copy.
        return controllerProfile.getProfile(getProfileUserId());
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.lbl_my_profile);
    }

    @Override
    protected boolean visibleAddContact() {
        return false;
    }

    @Override
    protected String getProfileUserId() {
        return controllerUser.getUserId();
    }

    @Override
    protected boolean enableActionEdit() {
        return true;
    }

    /**
     * Validates and submits the edited profile. The name must be at least 3 characters after
     * trimming: "  Al " trims to "Al" (length 2) and is rejected with focus on the name field. The
     * company needs at least 2 characters, but only when the build requires a company at
     * registration. Either failure shows a toast and sends nothing.
     */
    private void updateProfileInfo() {
        String name = edtName.getText().toString().trim();
        // The name is checked trimmed, the same way getProfileForm() saves it.
        if (TextUtils.isEmpty(name) || name.length() < 3) {
            edtName.requestFocus();
            Toast.makeText(this, R.string.message_profile_empty_name, Toast.LENGTH_LONG).show();
            return;
        }

        String company = edtCompany.getText().toString().trim();
        if(BuildConfigUtils.companyRequiredRegister(this) && (TextUtils.isEmpty(company) || company.length() < 2)) {
            edtCompany.requestFocus();
            Toast.makeText(this, R.string.message_empty_company, Toast.LENGTH_LONG).show();
            return;
        }

        Profile profile = getProfileForm();
        // Both result callbacks are empty, so the outcome of the update does not change this
        // screen.
        ProfileUtils.updateLegacyProfile(this, profile, new ProfileUtils.UpdateResult() {
            @Override
            public void success() {
            }

            @Override
            public void fail() {
            }
        });
        // The screen leaves edit mode and reloads the fields from storage right after the call,
        // without waiting for the update's result.
        enableInfo();
        setProfileInfo();
    }

    /**
     * Builds the Profile to send from the trimmed field values and the signed-in user's id. The
     * avatar and tickets are copied from the stored profile because the form has no fields for
     * them; with no stored profile they stay unset.
     */
    private Profile getProfileForm() {
        Profile oldProfile = getProfile();
        Profile profile = new Profile();
        if(oldProfile != null) {
            profile.avatar = oldProfile.avatar;
            profile.tickets = oldProfile.tickets;
        }

        profile.company = edtCompany.getText().toString().trim();
        profile.email = edtEmail.getText().toString().trim();
        profile.name = edtName.getText().toString().trim();
        profile.profession = edtOffice.getText().toString().trim();
        profile.phone = edtPhone.getText().toString().trim();
        profile.userId = getProfileUserId();
        return profile;
    }

    /**
     * Edit mode: the Edit button is hidden, and Confirm and the picture-upload button are shown.
     */
    protected void enableEdit() {
        super.enableEdit();
        btnEdit.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.VISIBLE);
        btnUploadPicture.setVisibility(View.VISIBLE);
    }

    /**
     * Info mode, the reverse of enableEdit: Edit is shown, and Confirm and the upload button are
     * hidden.
     */
    protected void enableInfo() {
        super.enableInfo();
        btnEdit.setVisibility(View.VISIBLE);
        btnConfirm.setVisibility(View.GONE);
        btnUploadPicture.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and unrelated request codes are ignored.
        if (resultCode == RESULT_OK) {
            if(requestCode == OPEN_CAMERA || requestCode == OPEN_GALLERY) {
                // Both picker activities return the image as a byte array in "PARAM_PHOTO_DATA";
                // without it the user gets the generic error toast.
                byte[] photoData = data.getByteArrayExtra("PARAM_PHOTO_DATA");
                if(photoData != null)
                    uploadPicture(photoData);
                else
                    ViewUtils.openToast(ViewMyProfile.this, getString(R.string.message_on_erro));
            }
        }
    }

    /**
     * Uploads the photo as the multipart part "Data", named after the user id plus ".png". The
     * loading indicator opens before the request, and every response or failure path closes it.
     */
    private void uploadPicture(byte[] photoData) {
        openLoading();
        ApiEndpointInterface apiEndpointInterface = RetrofitUtils.configRetrofitApi(this);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), photoData);
        MultipartBody.Part body = MultipartBody.Part.createFormData("Data", getProfileUserId() + ".png", requestFile);
        Call<ResponseBody> call = apiEndpointInterface.uploadProfile(body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The upload counts as successful only when the response body parses as JSON with
                // a true "Result". Any exception while reading or parsing, including a missing
                // body, leaves success false.
                boolean success = false;
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    success = json.getBoolean("Result");
                }
                catch (Exception ex) {
                }
                closeLoading();

                if(success) {
                    String pictureUrl = ProfileUtils.getPictureUrl(ViewMyProfile.this, getProfileUserId());
                    // Removing the old picture from the image loader's disk cache makes the next
                    // load fetch the new upload rather than the cached copy.
                    ImageLoader.getInstance().getDiskCache().remove(pictureUrl);
                    ViewUtils.openToast(ViewMyProfile.this, getString(R.string.message_upload_profile_picture_success));
                    setProfileInfo();
                }
                else
                    ViewUtils.openToast(ViewMyProfile.this, getString(R.string.message_on_erro));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable ex) {
                closeLoading();
                ViewUtils.openToast(ViewMyProfile.this, getString(R.string.message_on_erro));
            }
        });
    }
}
