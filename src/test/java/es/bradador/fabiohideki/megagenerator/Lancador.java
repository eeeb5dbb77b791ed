package es.bradador.fabiohideki.megagenerator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as its users do, from the manifest's launcher, and waits on its background work. */
public class Lancador {

    public static Activity iniciaPeloLauncher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return inicia(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static Activity inicia(Intent intent) throws Exception {
        Class<? extends Activity> classe =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** Starts the app with the sites up and waits until it has stored the history and shown the card. */
    public static Activity iniciaComHistorico() throws Exception {
        Activity main = iniciaPeloLauncher();
        espera(() -> main.findViewById(R.id.card_resultado).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Picks the item in the launcher's navigation and returns the screen that it starts. */
    public static Activity abrePelaNavegacao(Activity main, int item) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return inicia(shadowOf(main).getNextStartedActivity());
    }

    /** Runs the main looper until the condition holds, while the AsyncTasks work on their threads. */
    public static void espera(BooleanSupplier condicao) throws InterruptedException {
        long fim = System.currentTimeMillis() + 60000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) {
                throw new AssertionError("tempo esgotado");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown view whose text is the given one, as on a snackbar, or null. */
    public static View comTexto(View view, String texto) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(texto)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View achado = comTexto(((ViewGroup) view).getChildAt(i), texto);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /** The word on the screen's floating button lies on it, above it, and lets taps through. */
    public static void palavraNoBotao(Activity tela, String palavra) {
        View botao = tela.findViewById(R.id.fab);
        View rotulo = comTexto(tela.getWindow().getDecorView(), palavra);
        Rect areaBotao = new Rect();
        Rect areaRotulo = new Rect();
        assertTrue(botao.getGlobalVisibleRect(areaBotao) && rotulo.getGlobalVisibleRect(areaRotulo));
        assertTrue(areaBotao + " " + areaRotulo, areaBotao.contains(areaRotulo.centerX(), areaRotulo.centerY()));
        assertTrue(rotulo.getZ() > botao.getZ());
        assertFalse(rotulo.isClickable() || rotulo.isFocusable());
    }
}
