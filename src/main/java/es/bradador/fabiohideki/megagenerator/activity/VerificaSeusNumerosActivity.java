/*
 * Lets the user type six numbers of their own and checks them against a fixed list of validation
 * rules. Six EditText fields are filtered on input and chained, so two typed characters move focus
 * to the next field; the last field hands focus to the floating button and hides the keyboard.
 * Pressing the button reads the fields into a sorted set, loads past contests from ConcursosDao,
 * and runs each AlgoritmoDeValidacao in turn. It then reports either success or every rule that
 * rejected the numbers.
 */
package es.bradador.fabiohideki.megagenerator.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import es.bradador.fabiohideki.megagenerator.R;
import es.bradador.fabiohideki.megagenerator.dao.ConcursosDao;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.AlgoritmoDeValidacao;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaDezenasEmApenasUmaLinha;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaDezenasTerminadosComMsmNumero;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaNoHistorico;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaNumerosMenosCaem;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaNumerosUltimoSorteio;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaQtdeParImpar;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaQuantidadeDigitos;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaSequencia3NumDiagonal;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaSequencia3NumHorizontal;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaSequencia3NumVertical;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaSomaDezenas;
import es.bradador.fabiohideki.megagenerator.gerador.algoritmosDeValidacao.VerificaSomaDigitos;
import es.bradador.fabiohideki.megagenerator.model.Concurso;
import es.bradador.fabiohideki.megagenerator.utils.InputFilterMinMax;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class VerificaSeusNumerosActivity extends AppCompatActivity {
	/**
	 * Fields for the six numbers, assigned in onCreate before any listener that reads them is
	 * attached.
	 */
	private EditText bola1Edit, bola2Edit, bola3Edit, bola4Edit, bola5Edit, bola6Edit;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verifica_seus_numeros);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);


		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		bola1Edit = (EditText) findViewById(R.id.bola1);
		bola2Edit = (EditText) findViewById(R.id.bola2);
		bola3Edit = (EditText) findViewById(R.id.bola3);
		bola4Edit = (EditText) findViewById(R.id.bola4);
		bola5Edit = (EditText) findViewById(R.id.bola5);
		bola6Edit = (EditText) findViewById(R.id.bola6);

		// Each field gets its own InputFilterMinMax built with the bounds "0" and "60"; passing a
		// new array replaces any filters set in the layout.
		bola1Edit.setFilters(new InputFilter[]{new InputFilterMinMax("0", "60")});
		bola2Edit.setFilters(new InputFilter[]{new InputFilterMinMax("0", "60")});
		bola3Edit.setFilters(new InputFilter[]{new InputFilterMinMax("0", "60")});
		bola4Edit.setFilters(new InputFilter[]{new InputFilterMinMax("0", "60")});
		bola5Edit.setFilters(new InputFilter[]{new InputFilterMinMax("0", "60")});
		bola6Edit.setFilters(new InputFilter[]{new InputFilterMinMax("0", "60")});

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// All six fields must be non-empty; otherwise only the "fill in all numbers"
				// snackbar appears and nothing is checked.
				if (!bola1Edit.getText().toString().equals("") &&
						!bola2Edit.getText().toString().equals("") &&
						!bola3Edit.getText().toString().equals("") &&
						!bola4Edit.getText().toString().equals("") &&
						!bola5Edit.getText().toString().equals("") &&
						!bola6Edit.getText().toString().equals("")
						) {

					StringBuilder dezenasMotivoRecusadas = new StringBuilder();
					// A TreeSet sorts the values and drops repeats, so entering 5 in two fields
					// yields a five-element set, and every validator receives that smaller set.
					TreeSet<Integer> dezenasDoUsuario = new TreeSet<>();
					dezenasDoUsuario.add(Integer.parseInt(bola1Edit.getText().toString()));
					dezenasDoUsuario.add(Integer.parseInt(bola2Edit.getText().toString()));
					dezenasDoUsuario.add(Integer.parseInt(bola3Edit.getText().toString()));
					dezenasDoUsuario.add(Integer.parseInt(bola4Edit.getText().toString()));
					dezenasDoUsuario.add(Integer.parseInt(bola5Edit.getText().toString()));
					dezenasDoUsuario.add(Integer.parseInt(bola6Edit.getText().toString()));

					boolean recusado = false;

					// The whole contest list is fetched and the DAO closed before validation; the
					// three history-based validators work from this in-memory list.
					ConcursosDao concursosDao = new ConcursosDao(VerificaSeusNumerosActivity.this);
					List<Concurso> concursos = concursosDao.buscaConcursos();
					concursosDao.close();

					// The order of this list is the order in which the reasons appear in the
					// output.
					List<AlgoritmoDeValidacao> algoritmos = new ArrayList<>();
					algoritmos.add(new VerificaQtdeParImpar());
					algoritmos.add(new VerificaSequencia3NumHorizontal());
					algoritmos.add(new VerificaSequencia3NumVertical());
					algoritmos.add(new VerificaNoHistorico(concursos));
					algoritmos.add(new VerificaNumerosUltimoSorteio(concursos));
					algoritmos.add(new VerificaSequencia3NumDiagonal());
					algoritmos.add(new VerificaSomaDezenas());
					algoritmos.add(new VerificaDezenasEmApenasUmaLinha());
					algoritmos.add(new VerificaNumerosMenosCaem(concursos));
					algoritmos.add(new VerificaQuantidadeDigitos());
					algoritmos.add(new VerificaSomaDigitos());
					algoritmos.add(new VerificaDezenasTerminadosComMsmNumero());

					// A true result from executa means that rule rejects the set. The bold header
					// with the numbers is written only before the first reason, so two failing
					// rules give one header followed by two "-> reason" lines.
					boolean primeiroRecusado = true;
					for (int i = 0; i < algoritmos.size(); i++) {
						if(algoritmos.get(i).executa(dezenasDoUsuario)) {
							recusado = true;
							if(primeiroRecusado) {
								dezenasMotivoRecusadas.append("<b>" + dezenasDoUsuario.toString() +
										"</b><br>");
								primeiroRecusado = false;
							}
							dezenasMotivoRecusadas.append("-> " + algoritmos.get(i).getMotivoRecuso() + " <br>");
						}
					}

					TextView resultadoTV = (TextView) findViewById(R.id.resultado_verificação);
					resultadoTV.setVisibility(View.VISIBLE);
					TextView motivos = (TextView) findViewById(R.id.motivos_recusas);
					// Reasons are hidden first so that a passing check after a failed one does not
					// leave the old reasons visible; they are shown again only when this run
					// rejects.
					motivos.setVisibility(View.INVISIBLE);
					if (!recusado) {
						resultadoTV.setText("Parabéns! Seus números passaram no nosso algoritmo.");
					}else {
						resultadoTV.setText("Seus números não passaram no algoritmo, veja os motivos abaixo:");
						motivos.setVisibility(View.VISIBLE);
						motivos.setText(Html.fromHtml(dezenasMotivoRecusadas.toString()));
					}
					Snackbar.make(view, "Verificação concluida", Snackbar.LENGTH_LONG)
							.setAction("Action", null).show();
				}else {
					Snackbar.make(view, "Preencha todos os números" , Snackbar.LENGTH_LONG)
							.setAction("Action", null).show();
				}
			}
		});

		settingListeners(fab);
	}

	/**
	 * Moves focus to edNextFocus as soon as ed1 holds two characters: typing "4" stays put, while
	 * "42" advances. Single-digit numbers need a manual tap to move on.
	 */
	private void setListener(EditText ed1, final EditText edNextFocus) {
		ed1.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() == 2)
					edNextFocus.requestFocus();
			}
			@Override public void afterTextChanged(Editable s) {}
		});
	}

	private void settingListeners(final FloatingActionButton fab) {
		setListener(bola1Edit, bola2Edit);
		setListener(bola2Edit, bola3Edit);
		setListener(bola3Edit, bola4Edit);
		setListener(bola4Edit, bola5Edit);
		setListener(bola5Edit, bola6Edit);


		// The last field has no next field, so reaching two characters moves focus to the button
		// and closes the soft keyboard, using the window token of whatever view now has focus.
		bola6Edit.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() == 2) {
					fab.requestFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
			}
			@Override public void afterTextChanged(Editable s) {}
		});
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar's up arrow closes the screen; super is still called afterwards.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
