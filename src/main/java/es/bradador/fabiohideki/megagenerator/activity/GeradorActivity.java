/*
 * Shows one generated combination of six numbers on a card and lets the user regenerate, copy or
 * share it. setaDezenasNoCard is the only path that produces numbers: onCreate, the floating
 * button and the swipe-to-refresh gesture all call it. It asks an OrquestradorDezenasGeradas for
 * an ordered set, fills six ball views, and records both the accepted set and the
 * rejected-combinations text. The information dialog and the card's context menu only read that
 * recorded state, so they always reflect the most recent call.
 */
package es.bradador.fabiohideki.megagenerator.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import es.bradador.fabiohideki.megagenerator.R;
import es.bradador.fabiohideki.megagenerator.gerador.OrquestradorDezenasGeradas;

import java.util.Iterator;
import java.util.Random;
import java.util.TreeSet;

public class GeradorActivity extends AppCompatActivity{
	/**
	 * Static, so it is shared by every instance of this screen; it holds the text from the latest
	 * generation, which the information dialog wraps in small tags and renders through
	 * Html.fromHtml.
	 */
	private static String motivosRecusadas = new String();
	public static Random randomGerador = new Random();
	/**
	 * Text of the accepted set as produced by TreeSet.toString, e.g. "[4, 17, 23, 35, 48, 59]";
	 * the context menu copies and shares it verbatim.
	 */
	private String dezenasAceita;
	private SwipeRefreshLayout swipeLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gerador);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Must run before setaDezenasNoCard, which ends by reading swipeLayout and would
		// dereference null otherwise.
		configuraSwipe();
		setaDezenasNoCard();

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setaDezenasNoCard();
				Snackbar.make(view, "Uma nova combinação de dezenas foi gerada!", Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
			}
		});

		// Long-pressing the card opens the menu built in onCreateContextMenu.
		registerForContextMenu(findViewById(R.id.card_gerado));

		findViewById(R.id.informacoes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(GeradorActivity.this).create();
				alertDialog.setTitle("Dezenas que foram geradas, mas foram recusadas!");
				alertDialog.setMessage(Html.fromHtml("<small>" +
						motivosRecusadas +
						"</small>"));
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				alertDialog.show();
			}
		});
	}

	private void configuraSwipe() {
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeLayout.setColorSchemeResources(R.color.primary_light);
		swipeLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#009688"));
		swipeLayout.setProgressViewOffset(false, 0, 100);

		// A pull gesture regenerates the numbers; setaDezenasNoCard stops the spinner once the
		// card is filled.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				setaDezenasNoCard();
			}
		});
	}

	private void setaDezenasNoCard() {
		TextView bola1 = (TextView) findViewById(R.id.bola1);
		TextView bola2 = (TextView) findViewById(R.id.bola2);
		TextView bola3 = (TextView) findViewById(R.id.bola3);
		TextView bola4 = (TextView) findViewById(R.id.bola4);
		TextView bola5 = (TextView) findViewById(R.id.bola5);
		TextView bola6 = (TextView) findViewById(R.id.bola6);

		// A new orchestrator is created on every call, so nothing carries over between generations
		// except the fields set below.
		OrquestradorDezenasGeradas orquestradorDezenasGeradas = new OrquestradorDezenasGeradas(this);

		TreeSet<Integer> dezenas = orquestradorDezenasGeradas.executa();

		dezenasAceita = dezenas.toString();

		motivosRecusadas = orquestradorDezenasGeradas.getDezenasRecusadas();

		// The TreeSet iterates in ascending order, so bola1 gets the smallest value; the six
		// next() calls need the set to hold at least six elements.
		Iterator<Integer> iterador = dezenas.iterator();

		Log.d("dezenas", "tamanho: " + dezenas.size());

		bola1.setText(String.valueOf(iterador.next()));
		bola2.setText(String.valueOf(iterador.next()));
		bola3.setText(String.valueOf(iterador.next()));
		bola4.setText(String.valueOf(iterador.next()));
		bola5.setText(String.valueOf(iterador.next()));
		bola6.setText(String.valueOf(iterador.next()));

		// Only the swipe path starts the refresh indicator; calls from onCreate and the button
		// find it idle and skip this.
		if (swipeLayout.isRefreshing())
			swipeLayout.setRefreshing(false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// Closes the screen on the toolbar's up arrow; the call still falls through to the
			// superclass.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuItem copiar =  menu.add("Copiar");
		MenuItem compartilhar =  menu.add("Compartilhar");

		copiar.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				ClipboardManager clipboard = (ClipboardManager)
						getSystemService(Context.CLIPBOARD_SERVICE);
				// Below API 11 the older text-only clipboard call is used; otherwise the text goes
				// in as a plain-text ClipData with a label.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					clipboard.setText(dezenasAceita);
				} else {
					ClipData clip = ClipData.newPlainText("Números gerados: ", dezenasAceita);
					clipboard.setPrimaryClip(clip);
				}
				Toast.makeText(GeradorActivity.this, "Números gerados copiado", Toast.LENGTH_SHORT).show();
				return true;
			}
		});

		// The share intent is rebuilt each time the menu opens, so it carries the dezenasAceita
		// value current at that moment; selecting the item launches it directly without a click
		// listener.
		Intent intentShare = new Intent(android.content.Intent.ACTION_SEND);
		intentShare.setType("text/plain");
		intentShare.putExtra(android.content.Intent.EXTRA_SUBJECT, "Números gerados para sua aposta!");
		intentShare.putExtra(android.content.Intent.EXTRA_TEXT, "Números gerados para sua aposta: " + dezenasAceita);
		compartilhar.setIntent(intentShare);
	}
}
