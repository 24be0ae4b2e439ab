/*
 * Makes Glide hand out ImageRequestBuilder objects and keep its default options as
 * AppRequestOptions. Builders are created in as; asBitmap, asDrawable and load(String) all reach
 * it, which is why their casts to ImageRequestBuilder hold.
 */
package app.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

// 使用本应用的请求构建器和请求选项类型的请求管理器。
public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                               Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public RequestBuilder as(Class resourceClass) {
        // Returns a new ImageRequestBuilder on each call, built from the inherited glide and
        // context fields.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public RequestBuilder asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public RequestBuilder asDrawable() {
        return (ImageRequestBuilder<Drawable>) as(Drawable.class);
    }

    @Override
    public RequestBuilder load(String string) {
        return (ImageRequestBuilder<Drawable>) asDrawable().load(string);
    }

    /**
     * Default options are kept as AppRequestOptions. A plain RequestOptions is first merged into a
     * new AppRequestOptions; for example, a disk cache strategy set on it carries over unchanged.
     */
    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        if (toSet instanceof AppRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new AppRequestOptions().applyOptions(toSet));
        }
    }
}
