/*
 * Builds the app's main screen: onCreate sets up the toolbar and the drawer, and each drawer pick
 * either swaps a fragment into R.id.container or starts a separate activity. Both fragment entries
 * go through mostraFragment, so the container holds one of them at a time. The generator and the
 * checker open on top as their own activities.
 */
package es.bradador.fabiohideki.megagenerator.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import es.bradador.fabiohideki.megagenerator.R;
import es.bradador.fabiohideki.megagenerator.fragment.HomeFragment;
import es.bradador.fabiohideki.megagenerator.fragment.ResultadosFragment;

/**
 * The launcher: a toolbar, a navigation drawer to every screen and a container that shows
 * HomeFragment at start or ResultadosFragment.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Kept as a field so onNavigationItemSelected can close the drawer after every pick.
     */
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the drawer icon on the toolbar. Registering it as a listener and then
        // calling syncState keeps that icon matched to the drawer's open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // With a saved state, the fragment manager restores the fragment that was showing.
        // Replacing it here would throw that screen away in favour of a fresh home.
        if (savedInstanceState == null) {
            mostraFragment(new HomeFragment());
        }
    }

    private void mostraFragment(Fragment fragment) {
        // replace drops whatever fragment the container holds. commit schedules the change and
        // does not run it at once.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // An id not listed here only closes the drawer. Returning true marks the item as handled.
        switch (item.getItemId()) {
            case R.id.nav_inicio:
                mostraFragment(new HomeFragment());
                break;
            case R.id.nav_resultados:
                mostraFragment(new ResultadosFragment());
                break;
            case R.id.nav_gerar:
                startActivity(new Intent(this, GeradorActivity.class));
                break;
            case R.id.nav_verificar:
                startActivity(new Intent(this, VerificaSeusNumerosActivity.class));
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
