package es.bradador.fabiohideki.megagenerator;

import static es.bradador.fabiohideki.megagenerator.Lancador.comTexto;
import static es.bradador.fabiohideki.megagenerator.Lancador.espera;
import static es.bradador.fabiohideki.megagenerator.Lancador.texto;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import es.bradador.fabiohideki.megagenerator.dao.ConcursosDao;
import es.bradador.fabiohideki.megagenerator.model.Concurso;

import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sitios.SitiosLoterias;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {
    private SitiosLoterias sitios;

    @After
    public void para() {
        if (sitios != null) {
            sitios.para();
        }
    }

    private static String primeiroAcesso(Activity activity) {
        return activity.getSharedPreferences("primeiroAcesso", Context.MODE_PRIVATE).getString("temCerteza", null);
    }

    private void confereCardEConcursos(Activity main) {
        String[] ultimo = sitios.ultimo();
        String[] data = ultimo[1].split("/");
        assertEquals("Concurso " + ultimo[0] + " (" + Integer.parseInt(data[0]) + "/" + Integer.parseInt(data[1])
                + "/" + data[2] + ")", texto(main, R.id.concurso));
        assertEquals(ultimo[2], texto(main, R.id.bola1) + "-" + texto(main, R.id.bola2) + "-" + texto(main, R.id.bola3)
                + "-" + texto(main, R.id.bola4) + "-" + texto(main, R.id.bola5) + "-" + texto(main, R.id.bola6));

        // The zip's contests and the backfilled ones, newest first.
        List<Concurso> concursos = new ConcursosDao(main).buscaConcursos();
        assertEquals(sitios.concursos.size(), concursos.size());
        for (int i = 0; i < concursos.size(); i++) {
            String[] esperado = sitios.concursos.get(sitios.concursos.size() - 1 - i);
            assertEquals(Integer.parseInt(esperado[0]), concursos.get(i).getNumero());
            assertEquals(esperado[1], concursos.get(i).getData());
            assertEquals(esperado[2], concursos.get(i).getDezenas());
        }
        assertEquals("nao", primeiroAcesso(main));
    }

    @Test
    public void inicioBaixaHistoricoPreencheFaltantesEMostraUltimoResultado() throws Exception {
        sitios = new SitiosLoterias();
        Activity main = Lancador.iniciaComHistorico();

        confereCardEConcursos(main);
    }

    @Test
    public void falhaNaConexaoMostraTentarNovamenteEVoltaOPrimeiroAcesso() throws Exception {
        int portaFechada;
        try (ServerSocket socket = new ServerSocket(0)) {
            portaFechada = socket.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portaFechada));
        Activity main = Lancador.iniciaPeloLauncher();
        View decor = main.getWindow().getDecorView();
        espera(() -> comTexto(decor, "Tentar Novamente") != null);
        assertEquals("sim", primeiroAcesso(main));

        // The retry runs the first access again, now with the sites up.
        sitios = new SitiosLoterias();
        comTexto(decor, "Tentar Novamente").performClick();
        espera(() -> main.findViewById(R.id.card_resultado).getVisibility() == View.VISIBLE);
        confereCardEConcursos(main);
    }
}
