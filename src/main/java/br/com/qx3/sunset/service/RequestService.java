/*
 * Runs one HTTP request on a background thread and routes the outcome to a
 * RequestControllerResult, with an optional blocking progress dialog. The constructor builds the
 * dialog and onPreExecute shows it. doInBackground sends a POST when name-value pairs were given
 * and a GET otherwise, each carrying the token read from ControllerUser. onPostExecute sorts the
 * response into cancelled, no connection, unauthorized, server error or success, and then closes
 * the dialog. The caller must pass the URL as the first argument to execute.
 */
package br.com.qx3.sunset.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.RequestMessage;
import br.com.qx3.sunset.utils.RequestUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class RequestService extends AsyncTask<String, Void, RequestMessage>
{

    private RequestViewResult requestViewResult;
    private RequestControllerResult requestControllerResult;
    private ProgressDialog dialogLoading;
    private boolean openLoading;
    private String messageLoading;
    private ControllerUser controllerUser;
    private Context context;
    /**
     * When non-null, the request is a POST carrying these pairs. The first constructor leaves it
     * null, which gives a GET.
     */
    private List<NameValuePair> nameValuePairs;

    /**
     * Compared with RequestMessage.statusCode. It is checked before the body is parsed, so a 401
     * never reaches the JSON handling.
     */
    public static final int CODE_UNAUTHORIZED = 401;

    /**
     * The dialog is only built here. It is shown later, in onPreExecute, so constructing the task
     * does not display anything.
     */
    public RequestService(Context context, RequestViewResult requestViewResult, RequestControllerResult requestControllerResult, boolean openLoading, String messageLoading)
    {
        this.requestViewResult = requestViewResult;
        this.requestControllerResult = requestControllerResult;
        this.openLoading = openLoading;
        this.messageLoading = messageLoading;
        this.context = context;

        this.controllerUser = new ControllerUser(context);

        if (openLoading)
        {
            this.createLoading();
        }
    }

    public RequestService(Context context, RequestViewResult requestViewResult, RequestControllerResult requestControllerResult, boolean openLoading, String messageLoading, List<NameValuePair> nameValuePairs)
    {
        this.requestViewResult = requestViewResult;
        this.requestControllerResult = requestControllerResult;
        this.openLoading = openLoading;
        this.messageLoading = messageLoading;
        this.context = context;

        this.controllerUser = new ControllerUser(context);

        this.nameValuePairs = nameValuePairs;

        if (openLoading)
        {
            this.createLoading();
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        this.openLoading();
    }

    @Override
    protected RequestMessage doInBackground(String... params)
    {
        // Only the first argument is read. Calling execute with no arguments throws here on the
        // worker thread.
        String url = params[0];
        RequestMessage requestMessage;

        if (this.nameValuePairs != null)
        {
            // The token is fetched on the worker thread each time the task runs, so a token
            // changed after construction is still picked up.
            requestMessage = RequestUtils.postData(context, url, controllerUser.getToken(), this.nameValuePairs);
        }
        else
        {
            requestMessage = RequestUtils.getData(context, url, controllerUser.getToken());
        }

        return requestMessage;
    }

    @Override
    protected void onPostExecute(RequestMessage requestMessage)
    {
        super.onPostExecute(requestMessage);

        if (isCancelled())
        {
            this.requestControllerResult.onCancelled(this.requestViewResult);
        }
        else if (requestMessage == null)
        {
            this.requestControllerResult.noConnection(this.requestViewResult);
        }
        else if (requestMessage.statusCode == CODE_UNAUTHORIZED)
        {
            this.requestControllerResult.unauthorized(this.requestViewResult);
        }
        else
        {
            try
            {
                // The body must be a JSON object with ErrorMessage, Status and Result. If it is
                // not JSON, or any of the three keys is missing, the exception goes to the catch
                // below. For example, {"Status":0,"Result":"ok","ErrorMessage":""} ends in
                // postResult(view, "ok"), while Status 3 ends in onError with the ErrorMessage
                // text.
                JSONObject jsonObject = new JSONObject(requestMessage.result);

                String errorMessage = jsonObject.getString("ErrorMessage");
                int status = jsonObject.getInt("Status");
                String r = jsonObject.getString("Result");

                // valida se deu algum erro no sistema do servidor
                if (status != 0)
                {
                    this.requestControllerResult.onError(this.requestViewResult, errorMessage);
                }
                // se nao deu erro, retorna ok
                else
                {
                    this.requestControllerResult.postResult(this.requestViewResult, r);
                }
            }
            // se deu algum erro inesperado
            catch (Exception e)
            {
                // A null message tells the controller that no server text is available, as opposed
                // to a server-reported error.
                this.requestControllerResult.onError(this.requestViewResult, null);
            }
        }

        // Runs after every branch, so the dialog closes only once the controller has been
        // notified.
        this.closeLoading();
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();

        // The dialog is closed before the controller hears of the cancellation.
        this.closeLoading();
        this.requestControllerResult.onCancelled(this.requestViewResult);
    }

    private void createLoading()
    {
        this.dialogLoading = new ProgressDialog(this.context);
        this.dialogLoading.setMessage(this.messageLoading);
        // Outside touches cannot close the dialog, but back-key cancellation still reaches the
        // listener below.
        this.dialogLoading.setCanceledOnTouchOutside(false);
        this.dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
                // Cancelling the dialog cancels the task and interrupts the worker thread, which
                // leads to onCancelled.
                cancel(true);
            }
        });
    }

    private void openLoading()
    {
        // dialogLoading is only non-null when openLoading was true at construction. The flag check
        // repeats that condition.
        if (this.openLoading && this.dialogLoading != null)
        {
            this.dialogLoading.show();
        }
    }

    private void closeLoading()
    {
        if (this.dialogLoading != null && this.dialogLoading.isShowing())
        {
            this.dialogLoading.dismiss();
            this.dialogLoading.cancel();
        }
    }

}
