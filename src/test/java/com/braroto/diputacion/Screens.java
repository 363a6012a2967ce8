package com.braroto.diputacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.braroto.diputacion.activities.PagoReciboFormularioActivity;
import com.braroto.diputacion.widgets.CustomEditText;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import payments.PaymentsApiServer;

/** What the tests share: the payments API replacement, the next screen, and waiting for answers. */
final class Screens {

    static final String RECEIPT = "90502" + "123456" + "001" + "000000012345" + "0012345678" + "0000123456";
    static final String SELF_ASSESSMENT = "90521" + "654321" + "002" + "1234567890123" + "0000005000";

    static void startApi() {
        try {
            PaymentsApiServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Brings the API replacement up before each test, and after it drops the croutons still queued,
     * as ActivityNavegableBase.onDestroy does: Robolectric drops the queued messages between tests.
     */
    static TestRule api() {
        return new ExternalResource() {
            @Override
            protected void before() {
                startApi();
            }

            @Override
            protected void after() {
                Crouton.cancelAllCroutons();
            }
        };
    }

    /** Opens the screen that the given one started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper, its clock going on, until the condition holds: the API answers on another thread. */
    static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("no answer in 10 s");
    }

    /** Waits for the next screen the activity opens. */
    static void idleUntilStarted(Activity activity) {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    /** Waits for a crouton and gives its title and message. */
    static String crouton(Activity activity) {
        idleUntil(() -> activity.findViewById(R.id.crouton_text) != null);
        return ((TextView) activity.findViewById(R.id.crouton_info)).getText() + ": "
                + ((TextView) activity.findViewById(R.id.crouton_text)).getText();
    }

    /** What the app recorded through the analytics stand-in. */
    static List<String> analytics() {
        return ShadowLog.getLogsForTag("FlurryAgent").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    static CustomEditText field(Activity activity, int id) {
        return (CustomEditText) activity.findViewById(id);
    }

    /** The receipt form, switched to self-assessment and filled but for its fecha de devengo. */
    static PagoReciboFormularioActivity selfAssessmentForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PagoReciboFormularioActivity.class);
        PagoReciboFormularioActivity form =
                Robolectric.buildActivity(PagoReciboFormularioActivity.class, intent).setup().get();
        ((SwitchCompat) form.findViewById(R.id.switchAutoliquidacion)).setChecked(true);
        field(form, R.id.etxtEmisora).setText("654321");
        field(form, R.id.etxtSufijo).setText("002");
        field(form, R.id.etxtReferencia).setText("1234567890123");
        field(form, R.id.etxtIdentificacion).setText("12345678Z");
        field(form, R.id.etxtImporte).setText("50");
        field(form, R.id.etxtExpediente).setText("EXP-7");
        field(form, R.id.txtCampoEspecifico).setText("tasa");
        return form;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
