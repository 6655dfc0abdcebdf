/*
 * Lets the user type or paste a web link, fetches the page and returns its Open Graph data to the
 * calling screen. onCreate opens a non-cancelable input dialog that is pre-filled from the
 * clipboard when the clipboard holds a valid URL. Pressing send shows a progress dialog and starts
 * a background thread that downloads the page with Jsoup and collects the og: meta tags into a
 * PostLink. The thread hands its result back to the UI thread through success or fail. Success
 * sets RESULT_OK with the PostLink as an extra and finishes; fail leaves the input dialog open so
 * the user can retry.
 */
package br.com.qx3.sunset.view.publish.link;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.feed.PostLink;
import br.com.qx3.sunset.utils.ViewUtils;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Tela que exibe o card para adição automática de links.
 * A ideia é copiar o link contido no clipboard, ou o link digitado pelo usuário e colocar
 * na postagem.
 */
public class ViewPublishOpenLink extends AppCompatActivity {

    /**
     * Replaced by a new instance on each openLoading call; closeLoading checks for null, so it can
     * run before any load has started.
     */
    private ProgressDialog dialogLoading;

    /**
     * Kept so that success, which runs later from the loading thread's callback, can dismiss the
     * input dialog before finishing.
     */
    private AlertDialog alertLink;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate, so a recreated activity shows a fresh dialog.
        openAlert();
    }

    /**
     * Constrói e abre o alerta de criação/edição de links
     */
    private void openAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.alert_post_link, null);
        final EditText edtLink = (EditText)view.findViewById(R.id.edt_alert_publish_link);
        final View btnSend = (View)view.findViewById(R.id.btn_alert_publish_link_send);
        View btnCancel = (View)view.findViewById(R.id.btn_alert_publish_link_cancel);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertLink = alertDialog;
        // With both cancel paths off, the dialog closes only through the cancel button or a
        // successful load; cancel finishes without calling setResult, so the caller gets Android's
        // default RESULT_CANCELED.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                finish();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLink(edtLink.getText().toString());
            }
        });
        edtLink.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                boolean isValid = URLUtil.isValidUrl(s.toString());
                btnSend.setEnabled(isValid);
                btnSend.setAlpha(isValid ? 1 : 0.5f);
            }

            @Override
            public void afterTextChanged(Editable s) {}

        });
        // The listener is attached first, so this setText also sets the button's starting state; a
        // null from getClipboardText leaves the field empty and send disabled.
        edtLink.setText(getClipboardText());
        alertDialog.show();
    }

    private void loadLink(final String link){
        // The progress dialog is non-cancelable, which also keeps the user from pressing send
        // again while the fetch runs.
        openLoading();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Android does not allow network access on the main thread, which is why the
                    // fetch runs on this worker thread.
                    Document document = Jsoup.connect(link).get();
                    // Matches every meta tag whose property attribute starts with "og:".
                    Elements properties = document.select("meta[property^=og:]");
                    PostLink postLink = new PostLink();
                    // With no og tags, the result holds only the typed link. With tags, url comes
                    // from og:url when present and otherwise from the typed link.
                    postLink.url = link;
                    if(properties.size() > 0) {
                        // Tags are read in document order, so if a property repeats, for example
                        // two og:image tags, the last one wins.
                        for (int i = 0; i < properties.size(); i++) {
                            Element element = properties.get(i);
                            String property = element.attr("property");
                            if ("og:image".equals(property)) {
                                postLink.image = element.attr("content");
                            } else if ("og:description".equals(property)) {
                                postLink.description = element.attr("content");
                            } else if ("og:title".equals(property)) {
                                postLink.title = element.attr("content");
                            } else if ("og:url".equals(property)){
                                postLink.url = element.attr("content");
                            }
                        }
                        success(postLink);
                    }else {
                        postLink.url = link;
                        success(postLink);
                    }
                } catch (IOException e) {
                    // Only IOException is handled here; the alert is not dismissed, so the user
                    // can edit the link and send again.
                    fail();
                }
            }
        }).start();
    }

    /**
     * Caso não seja possível ler o link, fecha o indicador de progresso e exibe uma mensagem de erro.
     */
    private void fail(){
        // The toast and the dialog must be touched on the UI thread, and this method is called
        // from the worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoading();
                ViewUtils.openToast(ViewPublishOpenLink.this, getString(R.string.message_on_erro));
            }
        });
    }

    /**
     * Recebe os dados e salva no intent, finalizando a tela.
     */
    private void success(final PostLink postLink){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoading();
                // The dialog is dismissed before finish so it does not stay attached to a
                // finishing activity.
                if (alertLink != null && alertLink.isShowing()) {
                    alertLink.dismiss();
                }
                Intent intent = new Intent();
                // The caller reads the result under this exact key.
                intent.putExtra("PARAM_POST_LINK_ITEM", postLink);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Nullable
    private String getClipboardText(){
        // Returns the clipboard text only when it passes the same URL check as the send button;
        // otherwise returns null.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboard != null && clipboard.getText() != null) {
            String text = clipboard.getText().toString();
            if (URLUtil.isValidUrl(text)){
                return text;
            }else {
                return null;
            }
        }else {
            return null;
        }
    }

    /**
     * Exibir um indicador de progresso ao usuário.
     */
    private void openLoading(){
        dialogLoading = new ProgressDialog(this);
        dialogLoading.setMessage(getString(R.string.message_loading));
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setCancelable(false);
        dialogLoading.show();
    }

    /**
     * Fechar o indicador de progresso ao usuário.
     */
    private void closeLoading(){
        // Only dismisses a dialog that is still showing, so a repeated call or a call with no
        // dialog does nothing.
        if(dialogLoading != null && dialogLoading.isShowing()){
            dialogLoading.dismiss();
        }
    }

}
