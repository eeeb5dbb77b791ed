/*
 * Opens the number checker through the drawer and feeds it six numbers at a time, field by field,
 * as a user types them. A refused set gets a verdict plus its reasons, and an accepted set gets a
 * verdict with the reasons hidden. A set with a blank field raises a snackbar and leaves the
 * previous verdict on screen.
 */
package es.bradador.fabiohideki.megagenerator;

import static es.bradador.fabiohideki.megagenerator.Lancador.comTexto;
import static es.bradador.fabiohideki.megagenerator.Lancador.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import sitios.SitiosLoterias;

@RunWith(RobolectricTestRunner.class)
public class VerificaSeusNumerosTest {
    /**
     * The field ids in on-screen order. verifica fills them from numeros in the same order.
     */
    private static final int[] BOLAS = {R.id.bola1, R.id.bola2, R.id.bola3, R.id.bola4, R.id.bola5, R.id.bola6};
    private SitiosLoterias sitios;

    @After
    public void para() {
        sitios.para();
    }

    private static void verifica(Activity tela, String... numeros) {
        for (int i = 0; i < BOLAS.length; i++) {
            // As a user does: the field is tapped, then typed into.
            EditText campo = (EditText) tela.findViewById(BOLAS[i]);
            campo.requestFocus();
            // Robolectric's activity reports only the focus set through its shadow.
            Shadows.shadowOf(tela).setCurrentFocus(campo);
            campo.setText(numeros[i]);
        }
        // The floating button runs the check, and idling applies the results it posts.
        tela.findViewById(R.id.fab).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void verificaNumerosDoUsuario() throws Exception {
        sitios = new SitiosLoterias();
        Activity tela = Lancador.abrePelaNavegacao(Lancador.iniciaComHistorico(), R.id.nav_verificar);
        Lancador.palavraNoBotao(tela, "Verificar");

        // InputFilterMinMax holds a field to 0..60, and two digits move the focus on.
        EditText bola1 = (EditText) tela.findViewById(R.id.bola1);
        bola1.requestFocus();
        // "61" is above 60, so the "1" is dropped and the field still shows "6". Appending "0"
        // makes "60", which fits.
        bola1.append("6");
        bola1.append("1");
        assertEquals("6", bola1.getText().toString());
        bola1.append("0");
        assertEquals("60", bola1.getText().toString());
        // The second accepted digit moves the focus on to bola2.
        assertTrue(tela.findViewById(R.id.bola2).isFocused());

        // 1 and 17 are among the stand-in's least drawn numbers.
        verifica(tela, "1", "11", "17", "21", "22", "23");
        assertEquals("Seus números não passaram no algoritmo, veja os motivos abaixo:",
                texto(tela, R.id.resultado_verificação));
        String motivos = texto(tela, R.id.motivos_recusas);
        // The reasons begin with the set in sorted bracket form. Here 22 is the only even number,
        // so the even/odd rule is the first one listed.
        assertTrue(motivos, motivos.startsWith("[1, 11, 17, 21, 22, 23]\n-> Existe apenas um numero par ou impar"));
        // 21, 22 and 23 form a run of three.
        assertTrue(motivos, motivos.contains("-> Ha uma sequencia de 3 ou mais numeros \n"));
        assertTrue(motivos, motivos.contains("-> Ha uma sequencia de 3 ou mais numeros na vertical"));
        // 1+11+17+21+22+23 = 95, which the message reports as outside the allowed range.
        assertTrue(motivos, motivos.contains("-> A soma das dezenas ficou fora da faixa permitida: 95"));
        assertTrue(motivos, motivos.contains("-> Contem numeros que caem pouco"));

        verifica(tela, "7", "13", "22", "38", "45", "59");
        assertEquals("Parabéns! Seus números passaram no nosso algoritmo.", texto(tela, R.id.resultado_verificação));
        // INVISIBLE hides the reasons but keeps their space in the layout.
        assertEquals(View.INVISIBLE, tela.findViewById(R.id.motivos_recusas).getVisibility());

        verifica(tela, "7", "13", "22", "38", "45", "");
        assertNotNull(comTexto(tela.getWindow().getDecorView(), "Preencha todos os números"));
        // The blank sixth field stops the check, so the verdict from the previous call stays on
        // screen.
        assertEquals("Parabéns! Seus números passaram no nosso algoritmo.", texto(tela, R.id.resultado_verificação));
    }
}
