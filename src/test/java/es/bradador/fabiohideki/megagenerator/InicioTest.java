/*
 * Checks the first launch. The app downloads the contest history, fills in the contests the zip
 * lacks, shows the latest-result card, and sets the "temCerteza" flag in the "primeiroAcesso"
 * preferences to "nao". Other cases break the load with a truncated zip, a malformed row or an
 * unreachable proxy. In those cases the flag must return to "sim", the user must see a toast or a
 * retry snackbar, and the contest table must stay empty.
 */
package es.bradador.fabiohideki.megagenerator;

import static es.bradador.fabiohideki.megagenerator.Lancador.comTexto;
import static es.bradador.fabiohideki.megagenerator.Lancador.espera;
import static es.bradador.fabiohideki.megagenerator.Lancador.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.view.View;

import es.bradador.fabiohideki.megagenerator.dao.ConcursosDao;
import es.bradador.fabiohideki.megagenerator.model.Concurso;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sitios.SitiosLoterias;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {
    private SitiosLoterias sitios;

    /**
     * The null check is needed because the connection-failure test creates sitios only after its
     * first wait. If that wait times out, sitios is still null here.
     */
    @After
    public void para() {
        if (sitios != null) {
            sitios.para();
        }
    }

    /**
     * Returns null when the flag was never written.
     */
    private static String primeiroAcesso(Activity activity) {
        return activity.getSharedPreferences("primeiroAcesso", Context.MODE_PRIVATE).getString("temCerteza", null);
    }

    private void confereCardEConcursos(Activity main) {
        String[] ultimo = sitios.ultimo();
        // The row's date is split on "/". The card prints day and month without leading zeros, so
        // "05" and "03" appear as "5/3".
        String[] data = ultimo[1].split("/");
        assertEquals("Concurso " + ultimo[0] + " (" + Integer.parseInt(data[0]) + "/" + Integer.parseInt(data[1])
                + "/" + data[2] + ")", texto(main, R.id.concurso));
        // The six balls joined with "-" must equal the row's dashed string, so the card keeps
        // leading zeros such as "05".
        assertEquals(ultimo[2], texto(main, R.id.bola1) + "-" + texto(main, R.id.bola2) + "-" + texto(main, R.id.bola3)
                + "-" + texto(main, R.id.bola4) + "-" + texto(main, R.id.bola5) + "-" + texto(main, R.id.bola6));

        // The zip's contests and the backfilled ones, newest first.
        List<Concurso> concursos = new ConcursosDao(main).buscaConcursos();
        // The DAO returns the newest contest first, while sitios.concursos is read from its end.
        // Index i therefore pairs with size - 1 - i.
        assertEquals(sitios.concursos.size(), concursos.size());
        for (int i = 0; i < concursos.size(); i++) {
            String[] esperado = sitios.concursos.get(sitios.concursos.size() - 1 - i);
            assertEquals(Integer.parseInt(esperado[0]), concursos.get(i).getNumero());
            assertEquals(esperado[1], concursos.get(i).getData());
            assertEquals(esperado[2], concursos.get(i).getDezenas());
        }
        // Only a completed load leaves the flag at "nao".
        assertEquals("nao", primeiroAcesso(main));
    }

    @Test
    public void inicioBaixaHistoricoPreencheFaltantesEMostraUltimoResultado() throws Exception {
        sitios = new SitiosLoterias();
        Activity main = Lancador.iniciaComHistorico();

        confereCardEConcursos(main);
    }

    @Test
    public void paginaSemAsDezenasPulaEsseConcurso() throws Exception {
        sitios = new SitiosLoterias();
        // The news site's page for the first missing contest lacks balls 4 to 6.
        int indice = sitios.concursos.size() - SitiosLoterias.FORA_DO_ZIP;
        String[] semDezenas = sitios.concursos.get(indice);
        sitios.concursos.set(indice, new String[]{semDezenas[0], semDezenas[1], "01-02-03", semDezenas[3]});
        Activity main = Lancador.iniciaComHistorico();

        ConcursosDao concursosDao = new ConcursosDao(main);
        // Exactly one fewer row is stored. The broken contest is skipped, and the backfill still
        // stores the ones after it.
        assertEquals(sitios.concursos.size() - 1, concursosDao.buscaConcursos().size());
        assertTrue(concursosDao.getConcursoPorNumero(semDezenas[0]).isEmpty());
    }

    /** The first access failed: the flag is back at "sim", the toast tells it, nothing is stored, the card shows. */
    private static void confereCargaFalha(Activity main) {
        assertEquals("sim", primeiroAcesso(main));
        assertEquals("erro na url do zip", ShadowToast.getTextOfLatestToast());
        // A zero count shows that a failed load leaves no partial rows behind.
        assertEquals(0, DatabaseUtils.queryNumEntries(new ConcursosDao(main).getReadableDatabase(),
                ConcursosDao.CONCURSOS_TB));
        // Clearing the toast means the next call reads only the toast from its own load.
        ShadowToast.reset();
    }

    @Test
    public void historicoQueNaoSeLeVoltaOPrimeiroAcesso() throws Exception {
        sitios = new SitiosLoterias();
        // A download cut short, with the html that an earlier load left behind: the load fails before reading it.
        sitios.bytesDoZip = 100;
        // The html sits where a load would read it. The failure therefore comes from the cut zip,
        // not from a missing file.
        File html = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                Environment.DIRECTORY_DOWNLOADS + "/d_megasc.htm");
        html.getParentFile().mkdirs();
        Files.write(html.toPath(), ("<table><tr></tr><tr><td>2900</td><td>30/09/2026</td><td>01</td><td>02</td>"
                + "<td>03</td><td>04</td><td>05</td><td>06</td></tr></table>").getBytes(StandardCharsets.UTF_8));
        confereCargaFalha(Lancador.iniciaComHistorico());

        // A zip row with two numbers, as from a changed layout, fails the html's read.
        sitios.bytesDoZip = Integer.MAX_VALUE;
        // Inserted at index 0, so the malformed two-number row becomes the list's first entry.
        sitios.concursos.add(0, new String[]{"2900", "30/09/2026", "01-02", "3000000"});
        confereCargaFalha(Lancador.iniciaComHistorico());
    }

    @Test
    public void falhaNaConexaoMostraTentarNovamenteEVoltaOPrimeiroAcesso() throws Exception {
        int portaFechada;
        // Binding port 0 picks a free port, and closing it at once leaves a port where nothing
        // listens. The proxy connection is then refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            portaFechada = socket.getLocalPort();
        }
        // These properties send plain HTTP through the closed port. No sitios exists yet at this
        // point.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portaFechada));
        Activity main = Lancador.iniciaPeloLauncher();
        View decor = main.getWindow().getDecorView();
        // The failed first access shows a snackbar with this retry text.
        espera(() -> comTexto(decor, "Tentar Novamente") != null);
        assertEquals("sim", primeiroAcesso(main));

        // The retry runs the first access again, now with the sites up.
        sitios = new SitiosLoterias();
        comTexto(decor, "Tentar Novamente").performClick();
        espera(() -> main.findViewById(R.id.card_resultado).getVisibility() == View.VISIBLE);
        // The same checks as a clean first run, so the retry leaves nothing behind from the failed
        // attempt.
        confereCardEConcursos(main);
    }
}
