/*
 * Acts as the main screen for the selected event. It wires the controllers, listens for local
 * broadcasts and starts the background services that fill the screen. onCreate builds the
 * controllers and views, registers the device (asking for READ_PHONE_STATE first on Android M and
 * later), starts SyncService on a repeating timer, checks the store for a newer version and may
 * open a required form. Each onResume runs init(), which either opens the event list when no event
 * is selected, or starts the menu, event-info, profile, follower and notification loads and
 * redraws the right menu and the unread badge from stored data. Later results come back as local
 * broadcasts: menu refresh, event change, message refresh, drawer close and a per-user profile
 * result. Those receivers are registered in onStart and removed in onStop, so broadcasts sent
 * while the screen is stopped are not handled here.
 */
package br.com.qx3.sunset.view.fragment.home;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.ControllerPlayServices;
import br.com.qx3.sunset.controller.ControllerRegisterGCM;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.form.ControllerForm;
import br.com.qx3.sunset.controller.menu.ControllerMenu;
import br.com.qx3.sunset.controller.message.ControllerMessage;
import br.com.qx3.sunset.controller.tenant.ControllerTenant;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.service.firebase.follow.FirebaseServiceGetMyFollowers;
import br.com.qx3.sunset.service.firebase.menu.FirebaseServiceMenu;
import br.com.qx3.sunset.service.firebase.profile.FirebaseServiceGetProfile;
import br.com.qx3.sunset.service.firebase.profile.FirebaseServiceSendProfile;
import br.com.qx3.sunset.service.request.home.RequestHome;
import br.com.qx3.sunset.service.request.notifications.RequestNotifications;
import br.com.qx3.sunset.service.result.ResultHome;
import br.com.qx3.sunset.service.result.ResultNotifications;
import br.com.qx3.sunset.service.sync.SyncService;
import br.com.qx3.sunset.utils.ActivityUtils;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.utils.DrawableUtils;
import br.com.qx3.sunset.utils.FormUtils;
import br.com.qx3.sunset.utils.PermissionUtils;
import br.com.qx3.sunset.view.ViewEvents;
import br.com.qx3.sunset.view.fragment.menu.RightMenuFragment;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewMyProfile;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.UpdateCheckerResult;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ResultHome so it can be passed as the callback of the event-info request in
 * loadLegacy, but every ResultHome method below has an empty body, so that request's outcome
 * changes nothing on this screen.
 */
public class ViewHome extends AppCompatActivity implements ResultHome {

    /**
     * Request codes used to tell results apart: 101 in onRequestPermissionsResult and 102 in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PERMISSION_READ_PHONE_STATE = 101;
    private static final int REQUEST_REQUIRED_FORM = 102;
    /**
     * Holds a single permission, which is why onRequestPermissionsResult only inspects
     * grantResults[0].
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    private TextView iconProfile;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;

    /**
     * Null means no right-menu fragment exists yet: openMenuRight creates one on demand, and the
     * CHANGE_EVENT receiver sets it back to null so the next menu is built for the new event.
     */
    private RightMenuFragment rightMenuFragment;
    /**
     * Kept in a field so openAlertMyProfile can see whether a profile prompt is already on screen
     * before building another.
     */
    private AlertDialog alertDialogProfile;

    private ProgressDialog progressDialog;
    /**
     * Created by initSync in onCreate and cancelled in onDestroy; while it runs it keeps starting
     * SyncService.
     */
    private Timer timer;
    private TextView textViewMessagesUnread;
    private View bkgMessagesUnread;

    private ControllerEvent controllerEvent;
    private ControllerMenu controllerMenu;
    private ControllerForm controllerForm;
    private ControllerUser controllerUser;

    /**
     * On REFRESH_HOME_MENU it rebuilds and recolors the right menu, then dismisses the loading
     * dialog that loadMenu opens when no menu items were stored yet.
     */
    private BroadcastReceiver receiverRefreshView = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setMenu();
            closeLoading();
        }
    };

    private BroadcastReceiver receiverRefreshMessages = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setIndicatorMessages();
        }
    };

    /**
     * Answers the profile lookup started by loadProfile; the action it listens on is built in
     * onStart from the user id.
     */
    private BroadcastReceiver receiverMyProfile = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself on the first delivery, so it handles at most one profile result
            // until onStart registers it again.
            LocalBroadcastManager.getInstance(ViewHome.this).unregisterReceiver(receiverMyProfile);
            // False, which is also the value when the extra is missing, means no profile was found
            // for the user.
            boolean existProfile = intent.getBooleanExtra("PARAM_SUCCESS", false);
            if (!existProfile) {
                sendProfile();
                ControllerTenant controllerTenant = new ControllerTenant(ViewHome.this);
                // The prompt is only scheduled when the tenant asks for a profile on first access
                // and no required form is configured; sendProfile runs in either case.
                if (controllerTenant.showProfileFirstAccess() &&
                        !controllerForm.answerRequiredForm()) {
                    final Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            openAlertMyProfile();
                        }
                    };
                    // Waits 5000 ms before prompting; the Handler is created inside onReceive on
                    // the main thread, so the dialog is shown on it, and openAlertMyProfile skips
                    // showing if the activity was destroyed meanwhile.
                    handler.postDelayed(runnable, 5000);
                }
            }
        }
    };

    /**
     * On CHANGE_EVENT it closes the drawer, drops the old fragment reference and reruns init so
     * the screen reloads for the newly selected event.
     */
    private BroadcastReceiver receiverChangeEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeMenuRight();
            rightMenuFragment = null;
            init();
        }
    };

    private BroadcastReceiver receiverCloseMenu = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeMenuRight();
        }
    };

    //metodo referente ao Ciclo de Vida da Activity
    @Override
    public void onStart() {
        super.onStart();

        // Each registration here is matched by an unregister in onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverRefreshView,
                new IntentFilter("REFRESH_HOME_MENU"));

        LocalBroadcastManager.getInstance(this).registerReceiver(receiverChangeEvent,
                new IntentFilter("CHANGE_EVENT"));

        LocalBroadcastManager.getInstance(this).registerReceiver(receiverRefreshMessages,
                new IntentFilter("REFRESH_MESSAGES"));

        LocalBroadcastManager.getInstance(this).registerReceiver(receiverCloseMenu,
                new IntentFilter("HOME_CLOSE_MENU_RIGHT"));

        // The action is per user; for example a user id of "42" gives "REFRESH_PROFILE42".
        // controllerUser is already set because onCreate runs before onStart.
        String action = "REFRESH_PROFILE" + controllerUser.getUserId();
        LocalBroadcastManager.getInstance(this).registerReceiver(
                receiverMyProfile, new IntentFilter(action)
        );
    }

    //metodo referente ao Ciclo de Vida da Activity
    @Override
    public void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverRefreshView);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverChangeEvent);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverMyProfile);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverRefreshMessages);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverCloseMenu);
    }

    //metodo referente ao Ciclo de Vida da Activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_home);

        // Controllers must exist before initViews and registerDevice, and before onStart reads
        // controllerUser.
        initController();
        initViews();
        registerDevice();
        initSync();
        checkNewVersionGooglePlay();

        // Opens the form with REQUEST_REQUIRED_FORM so onActivityResult can close this screen if
        // the user comes back without answering it.
        if (controllerForm.answerRequiredForm() && !controllerForm.formAnswered()) {
            FormUtils.openForm(this, REQUEST_REQUIRED_FORM, true);
        }
    }

    //metodo referente ao Ciclo de Vida da Activity
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from ViewEvents, the form or the profile editor
        // reloads the data for the current selection.
        init();
    }

    //metodo referente ao Ciclo de Vida da Activity
    @Override
    protected void onDestroy() {
        // Cancelling stops the periodic SyncService starts once the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    //softcode inicia o SyncService imediatamente e depois a cada 2 minutos.
    //metodo - sincronizar
    private void initSync() {
        // One minute in milliseconds; the schedule below uses 2 * time, that is 120000 ms between
        // runs, with the first run at delay 0.
        long time = DateUtils.MINUTE_IN_MILLIS;

        final Handler handler = new Handler();
        TimerTask task = new TimerTask() {
            public void run() {
                // TimerTask.run executes on the Timer's own thread, so the service start is posted
                // through a Handler created here on the main thread.
                handler.post(new Runnable() {
                    public void run() {
                        startService(new Intent(ViewHome.this, SyncService.class));
                    }
                });
            }
        };
        timer = new Timer();
        timer.schedule(task, 0, 2 * time);
    }

    //softcode carrega os dados da tela principal se houver um evento selecionado,
    //caso contrario abre a lista de eventos.
    //pois a maioria do softcode necessita do eventId. 
    private void init() {
        // Guards against work on a destroyed activity, since init is also called from a broadcast
        // receiver.
        if (!ActivityUtils.activityDestroyed(this)) {
            // Almost every load needs the selected event id; without one the event list is opened
            // and this screen stays below it, so init runs again on the next resume.
            if (controllerEvent.selectedEvent()) {
                loadMenu();
                loadLegacy();
                loadProfile();
                loadFollowers();
                loadMessages();

                // Fills the badge and menu right away from stored data; the requests started above
                // update them later through finishSave and REFRESH_HOME_MENU.
                setIndicatorMessages();
                setMenu();
            } else {
                startActivity(new Intent(this, ViewEvents.class));
            }
        }
    }

    //softcode busca o perfil do usuario logado.
    //metodo - atualizar o perfil.
    private void loadProfile() {
        String userId = controllerUser.getUserId();
        // With no user id, no lookup starts and receiverMyProfile gets no reply.
        if (!TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(this, FirebaseServiceGetProfile.class);
            intent.putExtra("PARAM_USER_ID", userId);
            this.startService(intent);
        }
    }

    //softcode busca os seguidores do usuario.
    private void loadFollowers() {
        Intent intent = new Intent(this, FirebaseServiceGetMyFollowers.class);
        this.startService(intent);
    }

    //softcode realiza a requisicao para buscar as mensagens
    //metodo - buscar as notificacoes.
    private void loadMessages() {
        // A new local ControllerEvent is used here, hiding the field of the same name.
        ControllerEvent controllerEvent = new ControllerEvent(this);
        String eventId = controllerEvent.getSelectedEventId();

        // Built as API path + notifications path + event id, with no separator added between the
        // last two.
        String url = ApiUtils.getApiPath(this) + getString(R.string.api_notifications) + eventId;

        // Only finishSave acts, by recounting unread messages after the notifications are saved;
        // every other outcome is ignored.
        ResultNotifications resultNotifications = new ResultNotifications() {
            @Override
            public void noConnection() {
            }

            @Override
            public void finishSave(int result) {
                setIndicatorMessages();
            }

            @Override
            public void withoutUpdate() {
            }

            @Override
            public void unauthorized() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onError(String message) {
            }
        };

        RequestNotifications requestNotifications = new RequestNotifications(this, eventId, null, resultNotifications);
        requestNotifications.execute(url);
    }

    //softcode Seta o numero de mensagens disponiveis
    //metodo - metodos referentes a atualizar as mensagens
    private void setIndicatorMessages() {
        // Any exception while counting or updating views is swallowed and the badge is left as it
        // was.
        try {
            ControllerMessage controllerMessage = new ControllerMessage(this);
            // For example, count 3 shows "3" and makes the badge's parent visible; count 0 hides
            // the parent with GONE.
            long count = controllerMessage.getMessagesUnread();
            textViewMessagesUnread.setText(String.valueOf(count));
            ((View) textViewMessagesUnread.getParent()).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }
    }

    //softcode define o menu principal
    //metodo - carregar o menu
    private void loadMenu() {
        Event event = controllerEvent.getCurrentEvent();
        // Does nothing without a current event that has an id, so no loading dialog is opened in
        // that case.
        if (event != null && !TextUtils.isEmpty(event.eventId)) {
            List<MenuItem> listMenuOptions = getMenuItems();
            // The blocking loading dialog appears only when no items are stored for the event;
            // receiverRefreshView closes it when the menu service reports back.
            if (listMenuOptions == null || listMenuOptions.size() == 0) {
                openLoading(getString(R.string.message_wait_loading));
            }

            Intent intent = new Intent(this, FirebaseServiceMenu.class);
            intent.putExtra("PARAM_EVENT_ID", event.eventId);
            this.startService(intent);
        }
    }

    //softcode busca as informacoes do evento, enviando a data da ultima atualizacao quando existir.
    private void loadLegacy() {
        String eventId = controllerEvent.getSelectedEventId();
        // When a last update value exists the request asks only for changes, e.g. endpoint +
        // "?lastUpdate=" + that value; when empty the full event info is requested.
        String lastUpdate = controllerEvent.getLastUpdate(eventId);

        String endPoint = ApiUtils.getApiPath(this) + getString(R.string.api_event_info) + eventId;
        if (!TextUtils.isEmpty(lastUpdate)) {
            endPoint += "?lastUpdate=" + lastUpdate;
        }

        // This activity is the result callback, whose ResultHome methods are all empty.
        RequestHome requestHome = new RequestHome(this, null, null, this);
        requestHome.execute(endPoint);
    }

    //softcode - Registra o dispositivo para receber as mensagens
    //metodo - registrar o dispositivo no backend.
    private void registerDevice() {
        ControllerRegisterGCM controllerRegisterGCM = new ControllerRegisterGCM(this);
        // Runtime permission checks apply only from Android M on; older versions register
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.authorizedPermissions(this, PERMISSIONS)) {
                // The answer arrives in onRequestPermissionsResult, which calls registerDevice
                // again once the permission is granted.
                requestPermissions(PERMISSIONS, REQUEST_CODE_PERMISSION_READ_PHONE_STATE);
            } else {
                controllerRegisterGCM.startRegisterDeviceService(this);
            }
        } else {
            controllerRegisterGCM.startRegisterDeviceService(this);
        }
    }

    //softcode captura o perfil do usuario para encaminhar no firebase
    private void sendProfile() {
        // Copies email, name, company and profession from the stored user into a Profile and hands
        // it to the send service; nothing is sent when the user or its info is null.
        User user = controllerUser.getUser();
        if (user != null && user.userInfo != null) {
            Profile profile = new Profile();
            profile.email = user.userInfo.email;
            profile.name = user.userInfo.name;
            profile.company = user.userInfo.company;
            profile.profession = user.userInfo.profession;

            Intent intent = new Intent(this, FirebaseServiceSendProfile.class);
            intent.putExtra("PARAM_PROFILE", profile);
            this.startService(intent);
        }
    }

    //softcode pergunta ao usuario se deseja preencher o perfil;
    //em caso positivo abre a tela de edicao do perfil.
    private void openAlertMyProfile() {
        // Builds a new dialog only when none has been made yet or the last one is no longer
        // showing, so repeated profile broadcasts don't stack prompts.
        if (alertDialogProfile == null || !alertDialogProfile.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.message_profile_empty_title))
                    .setMessage(R.string.message_profile_empty_message)
                    .setPositiveButton(R.string.message_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                            Intent intent = new Intent(ViewHome.this, ViewMyProfile.class);
                            // PARAM_EDIT true asks ViewMyProfile to open for editing.
                            intent.putExtra("PARAM_EDIT", true);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.message_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            alertDialogProfile = builder.create();
            // With both flags off, the user must press Yes or No to leave the dialog.
            alertDialogProfile.setCancelable(false);
            alertDialogProfile.setCanceledOnTouchOutside(false);

            // Needed because this method can run 5 seconds after the broadcast, by which time the
            // activity may be gone.
            if (!ActivityUtils.activityDestroyed(this)) {
                alertDialogProfile.show();
            }
        }
    }

    //softcode ao retornar com sucesso da requisicao 112 registra o dispositivo novamente;
    //se o formulario obrigatorio nao foi respondido, fecha a tela.
    //metodo - requisicao de acao realizada em outra activity.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // PLAY_SERVICES_RESOLUTION_REQUEST (112) is distinct from REQUEST_REQUIRED_FORM (102), so the
        // two branches never overlap.
        if (resultCode == Activity.RESULT_OK && requestCode == ControllerPlayServices.PLAY_SERVICES_RESOLUTION_REQUEST) {
            registerDevice();
        } else if (requestCode == REQUEST_REQUIRED_FORM && !controllerForm.formAnswered()) {
            finish();
        }
    }

    //softcode Definir o titulo e a cor da toolbar e o icone do botao home.
    //metodo - estilizar o texto/icones/background da view
    public void restoreActionBar() {
        // Title and color are set only when the event has a title; otherwise the toolbar keeps
        // what it had.
        Event event = controllerEvent.getCurrentEvent();
        if (event != null && !TextUtils.isEmpty(event.title)) {
            toolbar.setTitle(event.title);
            toolbar.setBackgroundColor(controllerEvent.getEventPrimaryColor());
        }
        // setSupportActionBar must come before getSupportActionBar, which returns the toolbar's
        // action bar once it is set.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_drawer);
    }

    //softcode criar a composicao de todos os controllers
    private void initController() {
        this.controllerMenu = new ControllerMenu(this);
        this.controllerEvent = new ControllerEvent(this);
        this.controllerUser = new ControllerUser(this);
        this.controllerForm = new ControllerForm(this);
    }

    //softcode instancia a composicao dos items de view
    private void initViews() {
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);

        this.iconProfile = (TextView) findViewById(R.id.icon_my_profile);
        textViewMessagesUnread = (TextView) findViewById(R.id.txt_messages_unread);
        bkgMessagesUnread = findViewById(R.id.bkg_messages_unread);

        ((View) iconProfile.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHome.this.openMenuRight();
            }
        });

        // Broadcasts CHANGE_STATUS_MENU_RIGHT with PARAM_SUCCESS true when the drawer opens and
        // false when it closes, so listeners can track its state.
        this.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Intent intent = new Intent("CHANGE_STATUS_MENU_RIGHT");
                intent.putExtra("PARAM_SUCCESS", true);
                LocalBroadcastManager.getInstance(ViewHome.this).sendBroadcast(intent);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Intent intent = new Intent("CHANGE_STATUS_MENU_RIGHT");
                intent.putExtra("PARAM_SUCCESS", false);
                LocalBroadcastManager.getInstance(ViewHome.this).sendBroadcast(intent);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    //softcode - carregar o menu da direita
    //metodo - criar o fragment do menu da direita.
    private void createRightMenu() {
        // Each call makes a new fragment and replaces any earlier one in frame_content_right;
        // commitAllowingStateLoss lets the commit happen even after the activity state has been
        // saved.
        if (!ActivityUtils.activityDestroyed(this)) {
            rightMenuFragment = RightMenuFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_right,
                    rightMenuFragment).commitAllowingStateLoss();
        }
    }

    //softcode como o scroll estara na lateral direta entao colocar gravity: 5
    //basta chamar o drawerlayout para abrir o menu lateral direito.
    private void openMenuRight() {
        // Creates the fragment only if none exists, e.g. before the first REFRESH_HOME_MENU or
        // after an event change.
        if (rightMenuFragment == null) {
            createRightMenu();
        }
        // The drawer holding the menu sits at the right edge, so it is opened with Gravity.RIGHT.
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    //softcode como o scroll ficara na lateral direta entao colocar gravity: 5
    //caso esteja aberto entao ao clicar no botao de close, vamos fechar o drawerlayout.
    private void closeMenuRight() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    //softcode captura os items de menu do evento selecionado.
    private List<MenuItem> getMenuItems() {
        // Items come from the controller for the currently selected event id.
        return controllerMenu.getMenuItems(controllerEvent.getSelectedEventId());
    }

    //softcode cria o menu da direita e aplica a cor primaria do evento.
    //metodo - estilizar o texto/icones/background da view.
    private void setMenu() {
        // Called from init and from every REFRESH_HOME_MENU, so the right-menu fragment is rebuilt
        // each time rather than reused.
        if (!ActivityUtils.activityDestroyed(this)) {
            //criar o menu.
            createRightMenu();
            //colocar a cor.
            int primaryColor = controllerEvent.getEventPrimaryColor();
            iconProfile.setTextColor(primaryColor);
            textViewMessagesUnread.setTextColor(primaryColor);
            // The white oval drawable is tinted with the event's primary color to form the badge
            // background.
            Drawable bkgIcon = DrawableUtils.transformDrawableColor(
                    ContextCompat.getDrawable(this, R.drawable.bkg_white_oval), primaryColor);
            bkgMessagesUnread.setBackground(bkgIcon);
            //ajustar a toolbar do topo.
            restoreActionBar();
        }
    }

    //softcode abrir a view de loading
    //metodo - referente ao loading de tela
    private void openLoading(String message) {
        // Each call dismisses any earlier dialog before creating a new one, so only one is shown.
        closeLoading();
        // A new dialog replaces the reference, after closeLoading above has dismissed the old one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    //softcode fechar a view de loading
    //metodo - referente ao loading de tela
    private void closeLoading() {
        // Only dismisses; the reference is kept, and dismissing it again on a later call is
        // harmless.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    //softcode se a permissao (PERMISSIONS) foi concedida, registra o dispositivo.
    //metodo - referente a permissao
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for other request codes are not handled here and are not passed to super.
        if (requestCode == REQUEST_CODE_PERMISSION_READ_PHONE_STATE) {
            // Checks only the first result, matching the single entry in PERMISSIONS; when denied,
            // nothing is registered until registerDevice runs again on the next onCreate.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                registerDevice();
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //metodos exigidos pela interface ResultHome
    @Override
    public void noConnection() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void finishSave(int result) {

    }

    @Override
    public void withoutUpdate() {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void unauthorized() {

    }

    /**
     * Checks the store for a newer version; only the two update-found callbacks act, and every
     * other outcome is ignored.
     */
    private void checkNewVersionGooglePlay() {
        new UpdateChecker(this, new UpdateCheckerResult() {
            @Override
            public void returnMultipleApksPublished() {

            }

            // Both update-found callbacks behave the same: they show the library's notification
            // and the update alert.
            @Override
            public void foundUpdateAndShowIt(String versionDonwloadable) {
                UpdateChecker.showNotification();
                openAlertUpdate(versionDonwloadable);
            }

            @Override
            public void returnUpToDate(String appVersion) {

            }

            @Override
            public void foundUpdateAndDontShowIt(String versionDonwloadable) {
                UpdateChecker.showNotification();
                openAlertUpdate(versionDonwloadable);
            }

            @Override
            public void returnNetworkError() {

            }

            @Override
            public void returnAppUnpublished() {

            }

            @Override
            public void returnStoreError() {

            }
        });

        // Started only after the callback object has been passed in above.
        UpdateChecker.start();
    }

    private void openAlertUpdate(String newVersion) {
        // Uses the framework AlertDialog rather than the support one used for the profile prompt,
        // and shows nothing once the activity is destroyed.
        if (!ActivityUtils.activityDestroyed(this)) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.alert_update_title);
            builder.setMessage(R.string.alert_update_message);
            builder.setPositiveButton(R.string.alert_update_button_update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Opens the store page only when Google Play services reports SUCCESS;
                    // otherwise the button simply closes the dialog.
                    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ViewHome.this)
                            == ConnectionResult.SUCCESS) {
                        // Builds a market URI from this app's own package name so the store opens
                        // on this app's page.
                        String urlPlayStore = "market://details?id=" + getPackageName();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlPlayStore)));
                    }
                }
            });

            builder.setNegativeButton(R.string.alert_update_button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            builder.create().show();
        }
    }
}
