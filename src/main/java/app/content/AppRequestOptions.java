package app.content;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * 本应用的请求选项类，各链式方法都返回本类型。
 */
public final class AppRequestOptions extends h1.d_2 {

    @Override
    public h1.a_2 a(h1.a_2<?> options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public h1.a_2 b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public h1.a_2 c_5() {
        return (AppRequestOptions) super.c_5();
    }

    @Override
    public Object clone() {
        return (AppRequestOptions) super.c_5();
    }

    @Override
    public h1.a_2 d(Class<?> aClass) {
        return (AppRequestOptions) super.d(aClass);
    }

    @Override
    public h1.a_2 e(r0.d_2 strategy) {
        return (AppRequestOptions) super.e(strategy);
    }

    @Override
    public h1.a_2 f(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.f(strategy);
    }

    @Override
    public h1.a_2 h() {
        t = true;
        return this;
    }

    @Override
    public h1.a_2 i() {
        return (AppRequestOptions) super.i();
    }

    @Override
    public h1.a_2 j() {
        return (AppRequestOptions) super.j();
    }

    @Override
    public h1.a_2 k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public h1.a_2 m(int overrideWidth, int overrideHeight) {
        return (AppRequestOptions) super.m(overrideWidth, overrideHeight);
    }

    @Override
    public h1.a_2 n(int errorId) {
        return (AppRequestOptions) super.n(errorId);
    }

    @Override
    public h1.a_2 o(Priority priority) {
        return (AppRequestOptions) super.o(priority);
    }

    @Override
    public h1.a_2 q(p0.c_2 option, Object value) {
        return (AppRequestOptions) super.q(option, value);
    }

    @Override
    public h1.a_2 r(p0.b_2 signature) {
        return (AppRequestOptions) super.r(signature);
    }

    @Override
    public h1.a_2 s(boolean skipMemoryCache) {
        return (AppRequestOptions) super.s(skipMemoryCache);
    }

    @Override
    public h1.a_2 v(boolean isCacheable) {
        return (AppRequestOptions) super.v(isCacheable);
    }

    public AppRequestOptions applyOptions(h1.a_2<?> options) {
        return (AppRequestOptions) super.a(options);
    }
}
