/*
 * Stand-in for the device's screen, not app code: the MediaProjection behind the capture consent.
 * consent() is the result Intent the system's consent dialog would return; show(Bitmap) sets what
 * the screen holds. The framework's own MediaProjection and VirtualDisplay classes run on it: when
 * a virtual display is made for a projection, the image is drawn into the display's Surface (the
 * app's ImageReader), as the device's compositor would.
 */
package standin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.DisplayManagerGlobal;
import android.hardware.display.IDisplayManager;
import android.hardware.display.VirtualDisplayConfig;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.view.Surface;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class Screen {
    private static Bitmap image;

    /** Sets what the screen shows from now on. */
    public static void show(Bitmap bitmap) {
        image = bitmap;
    }

    /** The data of the consent dialog's RESULT_OK: it carries a projection of this screen. */
    public static Intent consent() {
        Binder binder = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(Screen.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, new Projection(binder));
        binder.attachInterface(projection, IMediaProjection.Stub.DESCRIPTOR);
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
        return new Intent().putExtras(extras);
    }

    /** One projection: start and stop tell its callback, as the system service does. */
    private static final class Projection implements InvocationHandler {
        private final Binder binder;
        private IMediaProjectionCallback callback;

        Projection(Binder binder) {
            this.binder = binder;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
            switch (method.getName()) {
                case "asBinder":
                    return binder;
                case "start":
                    callback = (IMediaProjectionCallback) args[0];
                    watchDisplays();
                    return null;
                case "stop":
                    if (callback != null) callback.onStop();
                    callback = null;
                    return null;
                default:
                    return null;
            }
        }
    }

    /** Wraps the display service so that each new virtual display's Surface gets the image. */
    private static synchronized void watchDisplays() throws Exception {
        Field field = DisplayManagerGlobal.class.getDeclaredField("mDm");
        field.setAccessible(true);
        DisplayManagerGlobal global = DisplayManagerGlobal.getInstance();
        IDisplayManager service = (IDisplayManager) field.get(global);
        if (Proxy.isProxyClass(service.getClass()) && Proxy.getInvocationHandler(service) instanceof Displays) return;
        field.set(global, Proxy.newProxyInstance(Screen.class.getClassLoader(), new Class<?>[]{IDisplayManager.class}, new Displays(service)));
    }

    private static final class Displays implements InvocationHandler {
        private final IDisplayManager service;

        Displays(IDisplayManager service) {
            this.service = service;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result;
            try {
                result = method.invoke(service, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (method.getName().equals("createVirtualDisplay") && args[0] instanceof VirtualDisplayConfig) {
                Surface surface = ((VirtualDisplayConfig) args[0]).getSurface();
                if (surface != null && image != null) {
                    Canvas canvas = surface.lockHardwareCanvas();
                    canvas.drawBitmap(image, 0, 0, null);
                    surface.unlockCanvasAndPost(canvas);
                }
            }
            return result;
        }
    }
}
