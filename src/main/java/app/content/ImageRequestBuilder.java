package app.content;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

// 本应用的请求构建器，各链式方法都返回本类型。
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    public ImageRequestBuilder(Glide glide, RequestManager requestManager,
                               Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public RequestBuilder<TranscodeType> D(Object model) {
        return (ImageRequestBuilder<TranscodeType>) F(model);
    }

    @Override
    public RequestBuilder<TranscodeType> load(String str) {
        return (ImageRequestBuilder<TranscodeType>) F(str);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> c_5() {
        return (ImageRequestBuilder<TranscodeType>) super.c_5();
    }

    @Override
    public h1.a_2 a(h1.a_2<?> options) {
        return (ImageRequestBuilder<TranscodeType>) super.x_3(options);
    }

    @Override
    public Object clone() {
        return c_5();
    }

    @Override
    public h1.a_2 d(Class<?> aClass) {
        return (ImageRequestBuilder<TranscodeType>) super.d(aClass);
    }

    @Override
    public h1.a_2 e(r0.d_2 strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.e(strategy);
    }

    @Override
    public h1.a_2 f(DownsampleStrategy strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.f(strategy);
    }

    @Override
    public h1.a_2 h() {
        t = true;
        return this;
    }

    @Override
    public h1.a_2 i() {
        return (ImageRequestBuilder<TranscodeType>) super.i();
    }

    @Override
    public h1.a_2 j() {
        return (ImageRequestBuilder<TranscodeType>) super.j();
    }

    @Override
    public h1.a_2 k() {
        return (ImageRequestBuilder<TranscodeType>) super.k();
    }

    @Override
    public h1.a_2 m(int overrideWidth, int overrideHeight) {
        return (ImageRequestBuilder<TranscodeType>) super.m(overrideWidth, overrideHeight);
    }

    @Override
    public h1.a_2 n(int errorId) {
        return (ImageRequestBuilder<TranscodeType>) super.n(errorId);
    }

    @Override
    public h1.a_2 o(Priority priority) {
        return (ImageRequestBuilder<TranscodeType>) super.o(priority);
    }

    @Override
    public h1.a_2 q(p0.c_2 option, Object value) {
        return (ImageRequestBuilder<TranscodeType>) super.q(option, value);
    }

    @Override
    public h1.a_2 r(p0.b_2 signature) {
        return (ImageRequestBuilder<TranscodeType>) super.r(signature);
    }

    @Override
    public h1.a_2 s(boolean skipMemoryCache) {
        return (ImageRequestBuilder<TranscodeType>) super.s(skipMemoryCache);
    }

    @Override
    public h1.a_2 v(boolean isCacheable) {
        return (ImageRequestBuilder<TranscodeType>) super.v(isCacheable);
    }

    @Override
    public RequestBuilder<TranscodeType> w(h1.c_2 requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.w(requestListener);
    }

    @Override
    public RequestBuilder<TranscodeType> x_3(h1.a_2<?> requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.x_3(requestOptions);
    }
}
