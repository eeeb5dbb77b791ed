/*
 * Inflates the home screen and starts a fetch of the latest result as soon as the view exists, and
 * again on each swipe-to-refresh. Every fetch is a new BuscaUltimoResultadoNaWeb task that
 * receives the view and the swipe layout.
 */
package es.bradador.fabiohideki.megagenerator.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.bradador.fabiohideki.megagenerator.R;
import es.bradador.fabiohideki.megagenerator.model.UltimoResultado;
import es.bradador.fabiohideki.megagenerator.utils.BuscaUltimoResultadoNaWeb;

/**
 * Shows the latest result on a card, fetched when the screen is created and on each pull.
 */
public class HomeFragment extends Fragment {
    public static UltimoResultado ultimoResultado;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home, container, false);

        // The host's floating button belongs to the results screen.
        getActivity().findViewById(R.id.fab).setVisibility(View.GONE);

        final SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        // The listener builds a new task on each pull because an AsyncTask instance can be
        // executed only once.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new BuscaUltimoResultadoNaWeb(getActivity(), view, swipeLayout).execute();
            }
        });

        // This first fetch runs on every onCreateView, so returning to home reloads the card.
        new BuscaUltimoResultadoNaWeb(getActivity(), view, swipeLayout).execute();

        return view;
    }
}
