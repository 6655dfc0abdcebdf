/*
 * Concrete subclass that adds nothing, so the abstract RequestImage loader and its shared cache
 * can be instantiated for feed images.
 */
package br.com.qx3.sunset.service.request;

import android.content.Context;
import android.widget.ImageView;

import br.com.qx3.sunset.model.ImageFile;

public class RequestImageFeed extends RequestImage {

    public RequestImageFeed(Context context, ImageView imageView, ImageFile imageFile) {
        super(context, imageView, imageFile);
    }
}
