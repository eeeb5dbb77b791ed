/*
 * Shows every stored contest in a RecyclerView with a fast scroller and filters the list by
 * contest number from a search field in the options menu. onCreateView loads the list through
 * ConcursosDao and wires the activity's floating button to jump to the top. Each search submit or
 * text change opens a new ConcursosDao, queries getConcursoPorNumero and replaces the adapter
 * while reusing the same layout manager. buscaConcursosNoDao reads the view field set in
 * onCreateView, so searches rely on the view having been created.
 */
package es.bradador.fabiohideki.megagenerator.fragment;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.bradador.fabiohideki.megagenerator.R;
import es.bradador.fabiohideki.megagenerator.adapter.ListaConcursosAdapter;
import es.bradador.fabiohideki.megagenerator.dao.ConcursosDao;
import es.bradador.fabiohideki.megagenerator.model.Concurso;

import java.util.List;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class ResultadosFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Set in onCreateView; the search path looks the same RecyclerView up again by id.
     */
    RecyclerView listaConcursosRecyclerView;
    private SearchView searchView;
    private ConcursosDao concursosDao;
    private VerticalRecyclerViewFastScroller fastScroller;
    private LinearLayoutManager layoutManager;
    private View view;


    public ResultadosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutManager = new LinearLayoutManager(getActivity());

        view = inflater.inflate(R.layout.fragment_resultados, container, false);

        setHasOptionsMenu(true);

        // The button belongs to the hosting activity's layout, so this fragment sets its icon,
        // visibility and click action each time its view is created.
        FloatingActionButton fab =
            (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setImageResource(R.drawable.ic_chevron_double_up_white_18dp);
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        });

        ConcursosDao concursosDao = new ConcursosDao(getActivity());
        // On an empty table this returns an empty list and starts the download, so the list stays
        // empty until a later query. The helper can be closed right away because the list is
        // already fully built.
        List<Concurso> concursos = concursosDao.buscaConcursos();
        concursosDao.close();


        ListaConcursosAdapter adapter;

        // getContext exists on android.app.Fragment only from API 23, so older devices pass the
        // activity instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            adapter = new ListaConcursosAdapter(getContext(), concursos);
        } else {
            adapter = new ListaConcursosAdapter(getActivity(), concursos);
        }

        listaConcursosRecyclerView = (RecyclerView) view.findViewById(R.id.lista_concursos_mega);
        listaConcursosRecyclerView.setLayoutManager(layoutManager);

        fastScroller =
            (VerticalRecyclerViewFastScroller) view.findViewById(R.id.lista_concursos_mega_fastscroll2);

        listaConcursosRecyclerView.setAdapter(adapter);

        fastScroller.setRecyclerView(listaConcursosRecyclerView);
        // The fast scroller's listener keeps its handle in step with the list while it scrolls.
        listaConcursosRecyclerView
            .setOnScrollListener(fastScroller.getOnScrollListener());

        registerForContextMenu(view.findViewById(R.id.lista_concursos_mega));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start returns the list to the newest contest.
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.resultados, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView)MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("ex: 1700");
        // A numeric keyboard with at most four characters matches the four-digit contest numbers
        // the search expects.
        searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
        TextView searchText =
            (TextView) searchView.findViewById(R.id.search_src_text);
        searchText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_search:
                // Consumes the search item click so that the action view handles it.
                return true;
        }

        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String nroConcurso) {
        Log.d("query", nroConcurso);
        buscaConcursosNoDao(nroConcurso);

        // Returning false lets SearchView carry out its default action after the query.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d("query", newText);
        // The input filter already caps the text at four characters; clearing the field passes ""
        // and brings back the full list.
        if(newText.length() <= 4) {
            buscaConcursosNoDao(newText);
        }

        return false;
    }

    private void buscaConcursosNoDao(String nroConcurso) {
        ConcursosDao concursosDao = new ConcursosDao(getActivity());
        List<Concurso> concursos = concursosDao.getConcursoPorNumero(nroConcurso);
        concursosDao.close();

        ListaConcursosAdapter adapter;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            adapter = new ListaConcursosAdapter(getContext(), concursos);
        } else {
            adapter = new ListaConcursosAdapter(getActivity(), concursos);
        }

        // A new adapter replaces the old one on every query, and the same layout manager is set
        // again on the same RecyclerView.
        final RecyclerView listaConcursos = (RecyclerView) view.findViewById(R.id.lista_concursos_mega);
        listaConcursos.smoothScrollToPosition(0);
        listaConcursos.setLayoutManager(layoutManager);
        listaConcursos.setItemAnimator(new DefaultItemAnimator());
        listaConcursos.setAdapter(adapter);
    }
}
