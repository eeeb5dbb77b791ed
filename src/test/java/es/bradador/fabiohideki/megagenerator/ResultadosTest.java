/*
 * Covers the results screen and the public calls behind it. Before each test, SitiosLoterias
 * starts and the app is launched through Lancador until the card shows, so the contest table
 * already holds the full history. para stops the sites afterwards. listaBuscaCopiaEVoltaAoTopo
 * drives the list, its copy menu, the back-to-top button, the search and an emptied table.
 * chamadasPublicas calls the DAOs, the HTTP helper and the adapter directly.
 */
package es.bradador.fabiohideki.megagenerator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import es.bradador.fabiohideki.megagenerator.adapter.ListaConcursosAdapter;
import es.bradador.fabiohideki.megagenerator.dao.ConcursosDao;
import es.bradador.fabiohideki.megagenerator.dao.UltimoSorteioDao;
import es.bradador.fabiohideki.megagenerator.model.UltimoResultado;
import es.bradador.fabiohideki.megagenerator.utils.BuscaUltimoResultadoNaWeb;

import java.net.URL;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sitios.SitiosLoterias;

@RunWith(RobolectricTestRunner.class)
public class ResultadosTest {
    /**
     * Set in inicia and used by both tests and by para.
     */
    private SitiosLoterias sitios;
    private Activity main;

    @Before
    public void inicia() throws Exception {
        sitios = new SitiosLoterias();
        main = Lancador.iniciaComHistorico();
    }

    @After
    public void para() {
        sitios.para();
    }

    private RecyclerView lista() {
        return (RecyclerView) main.findViewById(R.id.lista_concursos_mega);
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out. linha is only
     * used for rows near the top of the list.
     */
    private String linha(int posicao) {
        RecyclerView.ViewHolder holder = lista().findViewHolderForAdapterPosition(posicao);
        return ((TextView) holder.itemView.findViewById(R.id.item_concurso)).getText() + " "
                + ((TextView) holder.itemView.findViewById(R.id.item_data)).getText();
    }

    /**
     * Passing false filters without submitting the query. Idling the main looper runs the posted
     * work, so the adapter count that follows is current.
     */
    private void busca(SearchView searchView, String texto) {
        searchView.setQuery(texto, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listaBuscaCopiaEVoltaAoTopo() throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_resultados, 0);
        // Idling lets the fragment transaction commit and the list lay itself out.
        shadowOf(Looper.getMainLooper()).idle();

        String[] ultimo = sitios.ultimo();
        // sitios.concursos is oldest first, so size - 2 is the contest just before the latest.
        String[] penultimo = sitios.concursos.get(sitios.concursos.size() - 2);
        // Every stored contest is listed, with the latest at position 0.
        assertEquals(sitios.concursos.size(), lista().getAdapter().getItemCount());
        assertEquals(ultimo[0] + " " + ultimo[1], linha(0));
        assertEquals(penultimo[0] + " " + penultimo[1], linha(1));

        // Copiar on a row's long-press menu.
        ContextMenuBuilder menu = new ContextMenuBuilder(main);
        lista().findViewHolderForAdapterPosition(0).itemView.createContextMenu(menu);
        menu.performItemAction(menu.getItem(0), 0);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copiar puts "number: dashed numbers" on the clipboard for the pressed row.
        assertEquals(ultimo[0] + ": " + ultimo[2], clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The host's button brings the list back to the top.
        lista().scrollToPosition(sitios.concursos.size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayoutManager layoutManager = (LinearLayoutManager) lista().getLayoutManager();
        assertTrue(layoutManager.findFirstVisibleItemPosition() > 0);
        View fab = main.findViewById(R.id.fab);
        // The button is visible here, unlike on the home screen, which hides it.
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, layoutManager.findFirstVisibleItemPosition());

        // The toolbar's search filters by contest number.
        SearchView searchView = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        busca(searchView, penultimo[0]);
        // A full contest number leaves exactly that one row.
        assertEquals(1, lista().getAdapter().getItemCount());
        assertEquals(penultimo[0] + " " + penultimo[1], linha(0));
        // No stored contest is numbered 1, and many contain the digit 1. The empty list shows the
        // search is not a substring match.
        busca(searchView, "1");
        assertEquals(0, lista().getAdapter().getItemCount());
        busca(searchView, "0");
        // Searching "0" gives back every row, and so does the empty query below.
        assertEquals(sitios.concursos.size(), lista().getAdapter().getItemCount());
        busca(searchView, penultimo[0]);
        // Narrowing first and then clearing restores the full count, so filtering starts again
        // from the whole list.
        busca(searchView, "");
        assertEquals(sitios.concursos.size(), lista().getAdapter().getItemCount());

        // On an emptied table the list opens empty, and the download stores the zip's contests again.
        ConcursosDao concursosDao = new ConcursosDao(main);
        // Deleting every row and reopening the screen exercises the empty-table path.
        concursosDao.getWritableDatabase().delete(ConcursosDao.CONCURSOS_TB, null, null);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_resultados, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The list reads the table when it opens, so it shows no rows.
        assertEquals(0, lista().getAdapter().getItemCount());
        // The wait ends once the table holds only the zip's contests, that is, the full count
        // minus FORA_DO_ZIP.
        Lancador.espera(() -> DatabaseUtils.queryNumEntries(concursosDao.getReadableDatabase(),
                ConcursosDao.CONCURSOS_TB) == sitios.concursos.size() - SitiosLoterias.FORA_DO_ZIP);
    }

    @Test
    public void chamadasPublicas() throws Exception {
        // Nothing is stored yet.
        assertArrayEquals(new String[]{""}, new UltimoSorteioDao(main).recuperaUltimoSorteio().getDezenas());
        UltimoResultado ultimoResultado = new UltimoResultado();
        ultimoResultado.setNumeroConcurso("Concurso 2922 (16/12/2026)");
        ultimoResultado.setDezenas(new String[]{"09", "18", "26", "29", "36", "53"});
        ultimoResultado.setDataProxConcurso("19/12/2026");
        ultimoResultado.setValorEstProxConcurso("$15,500,000.00");
        // A save followed by a read must round-trip all four fields unchanged.
        new UltimoSorteioDao(main).salvaUltimoSorteio(ultimoResultado);
        UltimoResultado recuperado = new UltimoSorteioDao(main).recuperaUltimoSorteio();
        assertEquals("Concurso 2922 (16/12/2026)", recuperado.getNumeroConcurso());
        assertArrayEquals(ultimoResultado.getDezenas(), recuperado.getDezenas());
        assertEquals("19/12/2026", recuperado.getDataProxConcurso());
        assertEquals("$15,500,000.00", recuperado.getValorEstProxConcurso());

        // The helper returns the response body as text, which carries the latest contest's dashed
        // numbers under "resultado".
        String json = BuscaUltimoResultadoNaWeb.getResponseFromHttpUrl(
                new URL("http://loterias.caixa.gov.br/wps/portal/loterias/landing/megasena/resultado"));
        assertTrue(json, json.contains("\"resultado\":\"" + sitios.ultimo()[2] + "\""));

        ConcursosDao concursosDao = new ConcursosDao(main);
        // buscaUltimoConcursoBase gives the latest contest while rows exist, and null once the
        // table is emptied below.
        assertEquals(Integer.parseInt(sitios.ultimo()[0]), concursosDao.buscaUltimoConcursoBase().getNumero());
        // Index 0 of sitios.concursos is the oldest contest. It is looked up by number and must
        // return its dashed numbers.
        assertEquals(sitios.concursos.get(0)[2], concursosDao.getConcursoPorNumero(sitios.concursos.get(0)[0])
                .get(0).getDezenas());
        ListaConcursosAdapter adapter = new ListaConcursosAdapter(main, new ArrayList<>(concursosDao.buscaConcursos()));
        // removeItem returns the contest it drops. Position 0 is the latest, and the count falls
        // by one.
        assertEquals(Integer.parseInt(sitios.ultimo()[0]), adapter.removeItem(0).getNumero());
        assertEquals(sitios.concursos.size() - 1, adapter.getItemCount());
        // setListaConcursos replaces the list, so the empty lookup result leaves zero items.
        adapter.setListaConcursos(concursosDao.getConcursoPorNumero("1"));
        assertEquals(0, adapter.getItemCount());
        concursosDao.getWritableDatabase().delete(ConcursosDao.CONCURSOS_TB, null, null);
        assertNull(concursosDao.buscaUltimoConcursoBase());
    }
}
