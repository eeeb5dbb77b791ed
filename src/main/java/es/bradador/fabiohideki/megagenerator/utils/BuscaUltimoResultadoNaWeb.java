/*
 * Fetches the latest lottery result for the home card on a background thread and fills gaps in the
 * local contest table. onPreExecute may queue the full history download and starts the refresh
 * spinner. doInBackground reads the landing page to build the JSON endpoint URL, turns the JSON
 * into an UltimoResultado with formatted dates and currency, and then stores any contests between
 * the last stored one and the site's latest. onPostExecute fills the card and publishes the result
 * through HomeFragment's static field, or shows a retry Snackbar, and always stops the spinner.
 */
package es.bradador.fabiohideki.megagenerator.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import es.bradador.fabiohideki.megagenerator.R;
import es.bradador.fabiohideki.megagenerator.dao.ConcursosDao;
import es.bradador.fabiohideki.megagenerator.fragment.HomeFragment;
import es.bradador.fabiohideki.megagenerator.model.Concurso;
import es.bradador.fabiohideki.megagenerator.model.UltimoResultado;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * The third type argument is the result that doInBackground hands to onPostExecute; null there
 * means the fetch failed.
 */
public class BuscaUltimoResultadoNaWeb extends AsyncTask<Object, Object, UltimoResultado> {
    private ProgressDialog progressDialog;
    private final Context context;
    private final View layout;
    /**
     * Built in doInBackground and also its return value. It starts null in each new task, so it
     * stays null when the landing page fetch fails, and it is set back to null when the JSON
     * request or parse fails.
     */
    private UltimoResultado ultimoResultadoSiteLoterica;
    /**
     * Set from the database in preencheConcursosFaltantes; null when the table is empty, which
     * skips gap filling.
     */
    private Concurso ultimoConcursoDB;
    private final SwipeRefreshLayout swipeLayout;

    /**
     * The layout must contain the card views that preencheCardUltimoResultado looks up, and it
     * anchors the error Snackbar.
     */
    public BuscaUltimoResultadoNaWeb(Context context, View layout, SwipeRefreshLayout swipeLayout) {
        this.context = context;
        this.layout = layout;
        this.swipeLayout = swipeLayout;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // verifica also writes "nao", so only this call sees true, unless a failed download writes
        // "sim" back.
        boolean primeiroAcesso = VerificaPrimeiroAcesso.verifica(context); //verifica se é o primeiro acesso
        if(primeiroAcesso) {
            // It is executed inside this task's onPreExecute, so its background work is queued
            // ahead of this task's. On AsyncTask's default serial executor, the history is loaded
            // before preencheConcursosFaltantes reads the last stored contest.
            new BaixaArquivoResultadosLoterica(context).execute(); //faz o download do arquivo
        }

        // Posted to the view's queue rather than set directly, so the spinner is turned on during
        // a later UI pass.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    @Override
    protected UltimoResultado doInBackground(Object[] params) {
        Document doc1;
        try {
            // The landing page supplies two parts of the endpoint URL: the base href and the value
            // of the hidden #urlBuscarResultado element.
            doc1 = Jsoup.connect("http://loterias.caixa.gov.br/wps/portal/loterias/landing/megasena/").get();

            // jsoup's attr gives an empty string when nothing matches, which leaves a URL that the
            // next connect rejects.
            String baseURL = doc1.select("head > base").attr("href");

            String urlBuscarResultado = doc1.select("#urlBuscarResultado").attr("value");
            Log.d("jsoup", "iniciando");

            //montar url para o ajax json de busca do site da lotérica
            String urlSiteLoterica = baseURL + urlBuscarResultado + "?timestampAjax=" + System.currentTimeMillis();

            Log.d("jsoup", urlSiteLoterica);
            // Failures here null the result but still return normally, so onPostExecute shows the
            // retry Snackbar.
            try {
                //buscar concurso
                Document doc = Jsoup.connect(urlSiteLoterica)
                        .header("Accept-Encoding", "gzip, deflate")
                        .userAgent("Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.115 Mobile Safari/537.36")
                        .maxBodySize(0)
                        .timeout(600000)
                        .get();

                // Created before parsing; if any JSON key below is missing, the catch blocks set
                // the field back to null.
                ultimoResultadoSiteLoterica = new UltimoResultado();

                // jsoup parses the response as HTML, so text() returns the body text, which is the
                // raw JSON string.
                String resultJsonStr = doc.text();
                Log.d("jsoup", doc.text());
                JSONObject resultJson = new JSONObject(resultJsonStr);

                // getString and getLong throw JSONException for a missing key, which ends the
                // whole fetch as a failure.
                String concurso = resultJson.getString("concurso");
                // The value is epoch milliseconds, which Calendar.getInstance converts in the
                // device's default time zone.
                long dataConcurso = resultJson.getLong("data");
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(dataConcurso);
                int mYear1 = calendar2.get(Calendar.YEAR);
                // Calendar.MONTH counts from zero, hence the +1. Parts are not zero-padded, so day
                // 5 with month index 2 gives "5/3/" followed by the year.
                int mMonth1 = calendar2.get(Calendar.MONTH)+1;
                int mDay1 = calendar2.get(Calendar.DAY_OF_MONTH);
                String dataConcursoStr = mDay1 + "/" + mMonth1 + "/" + mYear1;
                String resultado = resultJson.getString("resultado");
                // This is converted the same way into "d/m/yyyy"; preencheCardUltimoResultado
                // later parses it back to count days.
                long dataProxConcursoMili = resultJson.getLong("dt_proximo_concurso");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dataProxConcursoMili);
                int mYear = calendar.get(Calendar.YEAR);
                int mMonth = calendar.get(Calendar.MONTH);
                int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                String dataProxConcursoStr = mDay + "/" + (mMonth + 1) + "/" + mYear;
                // getLong reads the estimate as a whole number. The pt-BR currency format then
                // writes 3000000 as "R$ 3.000.000,00".
                long valorEstimativa = resultJson.getLong("vr_estimativa");
                //formatando o valor como moeda com milhar/decimal
                NumberFormat n = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
                String valorEstimativaStr = n.format(valorEstimativa);

                Log.d("jsoup", "concurso " + dataConcursoStr + "(" + concurso + ")");
                Log.d("jsoup", "resultado " + resultado);
                Log.d("jsoup", "prox concurso " + dataProxConcursoStr);
                Log.d("jsoup", "valor estima " + valorEstimativaStr);

                // The label has the form "Concurso <n> (<d>/<m>/<yyyy>)".
                // preencheConcursosFaltantes takes the number back out with a four-digit regex and
                // the date from the text after "(".
                ultimoResultadoSiteLoterica.setNumeroConcurso("Concurso " + concurso + " ("+dataConcursoStr+")");
                // Splitting "a-b-c-d-e-f" gives six strings. Both the card and the fallback insert
                // read indexes 0 through 5.
                ultimoResultadoSiteLoterica.setDezenas(resultado.split("-"));
                ultimoResultadoSiteLoterica.setDataProxConcurso(dataProxConcursoStr);
                ultimoResultadoSiteLoterica.setValorEstProxConcurso(valorEstimativaStr);


                //compara com o último concurso no banco de dados e insere os concursos faltantes
                preencheConcursosFaltantes(ultimoResultadoSiteLoterica);


            } catch (IOException e) {
                // The result is nulled so that onPostExecute takes the error branch.
                Log.d("jsoup", "problema conexão");
                e.printStackTrace();
                ultimoResultadoSiteLoterica = null;
            } catch (JSONException e) {
                e.printStackTrace();
                ultimoResultadoSiteLoterica = null;
            }

        } catch (IOException e) {
            // The landing page failed, so the field keeps its initial null and the error branch
            // runs.
            e.printStackTrace();
        }


        return ultimoResultadoSiteLoterica;
    }

    /**
     * Preenche concursos que faltam no banco
     * Compara o último concurso do site com o ultimmo do banco,
     * Verifica os concursos faltantes que serão a diferença entre eles
     * Tenta obter os valores dos outrs sorteios por web scraping com jsoup no site do terra
     */
    private void preencheConcursosFaltantes(UltimoResultado ultimoResultado) {
        // A single DAO serves both the lookup and every insert in the loop below.
        ConcursosDao concursosDao = new ConcursosDao(context);
        //recuperar o ultimo concurso do banco de dados
        ultimoConcursoDB = concursosDao.buscaUltimoConcursoBase();

        // This finds the first run of four digits in the label, which is the contest number in the
        // "Concurso <n> (...)" form.
        Pattern pattern = Pattern.compile("\\d{4}");
        Matcher m = pattern.matcher(ultimoResultado.getNumeroConcurso());
        // An empty database gives null, and the history download is left to fill it.
        if (m.find() && ultimoConcursoDB != null) {
            String concursoSite = m.group(0);

            int numeroUltimoConcursoDB = ultimoConcursoDB.getNumero();
            int numeroUltimoConcursoSite = Integer.parseInt(concursoSite);
            // For example, DB 2147 and site 2150 give diff 3, so the loop below fetches 2148, 2149
            // and 2150. When diff is zero or negative, nothing is fetched.
            int diff = numeroUltimoConcursoSite - numeroUltimoConcursoDB;
            Log.d("info", "diff: " + diff);

            if (diff > 0) {
                for (int i = 1; i <= diff; i++) {
                    int sorteioRecuperar = numeroUltimoConcursoDB + i;
                    try {
                        Document docSiteConcursos = Jsoup.connect("http://noticias.terra.com.br/loterias/mega-sena/?sorteio=" + sorteioRecuperar).get();

                        // get(0) throws IndexOutOfBoundsException when the element is absent; the
                        // RuntimeException catch skips that contest.
                        Element bola1 = docSiteConcursos.select("#bol-1").get(0);
                        Element bola2 = docSiteConcursos.select("#bol-2").get(0);
                        Element bola3 = docSiteConcursos.select("#bol-3").get(0);
                        Element bola4 = docSiteConcursos.select("#bol-4").get(0);
                        Element bola5 = docSiteConcursos.select("#bol-5").get(0);
                        Element bola6 = docSiteConcursos.select("#bol-6").get(0);
                        String sorteio = docSiteConcursos.select("#contest_input").get(0).attr("value");

                        // The datetime attribute is split on "-" and reordered, so "yyyy-MM-dd"
                        // becomes "dd/MM/yyyy".
                        String dataAux = docSiteConcursos.select("#lotteryData > div:nth-child(2) > div").get(0).attr("datetime");
                        String[] dataArray = dataAux.split("-");
                        String data = dataArray[2] + "/" + dataArray[1] + "/" + dataArray[0];

                        String dezenas = bola1.text() + "-" + bola2.text() + "-" + bola3.text() + "-" + bola4.text() + "-" + bola5.text() + "-" + bola6.text();

                        // A contest is stored only when the page shows the number that was asked
                        // for.
                        if(Integer.parseInt(sorteio) == sorteioRecuperar) {
                            Log.d("info", sorteio + " - " + dezenas + " - " + data);

                            Concurso concurso = new Concurso(Integer.parseInt(sorteio), data, dezenas); //cria o objeto concurso
                            concursosDao.cadastra(concurso);
                        }

                        // workaround - quando o site terra retorna outro concurso, o último é gravado com os dados do site da lotérica
                        if(i == diff && Integer.parseInt(sorteio) != sorteioRecuperar){
                            // On the last iteration only, a page showing a different contest is
                            // replaced by the site's own latest result, because that one is known
                            // from the JSON.
                            int sorteioUltimo = Integer.parseInt(concursoSite);
                            Log.d("ultimoSorteio", Integer.toString(sorteioUltimo));
                            // For example, "Concurso 2150 (5/3/yyyy)" splits on "(" to
                            // "5/3/yyyy)", and removing ")" leaves "5/3/yyyy", which is unpadded,
                            // unlike the dd/MM/yyyy form above.
                            String dataUltimo = ultimoResultado.getNumeroConcurso().split("\\(")[1].replace(")", "");
                            Log.d("ultimoSorteio", dataUltimo);
                            String dezenasUltimo = ultimoResultado.getDezenas()[0]+"-"+ultimoResultado.getDezenas()[1]+"-"+ultimoResultado.getDezenas()[2]+"-"+ultimoResultado.getDezenas()[3]+"-"+ultimoResultado.getDezenas()[4]+"-"+ultimoResultado.getDezenas()[5];
                            Log.d("ultimoSorteio", dezenasUltimo);
                            Concurso concurso = new Concurso(sorteioUltimo, dataUltimo, dezenasUltimo);
                            concursosDao.cadastra(concurso);
                        }

                        concursosDao.close();

                    } catch (IOException | RuntimeException e) {
                        Log.d("jsoup", "erro site 2");
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onPostExecute(UltimoResultado ultimoResultado) {
        super.onPostExecute(ultimoResultado);
        // A null result means either the landing page or the JSON fetch failed.
        if(ultimoResultado != null) {

            preencheCardUltimoResultado(layout, ultimoResultado);

            // The result is published through a static field so that HomeFragment can read it
            // outside this task.
            HomeFragment.ultimoResultado = ultimoResultado;

            layout.findViewById(R.id.card_resultado).setVisibility(View.VISIBLE);
        }else{
            //se der um erro na hora de obter o ultimo resultado exibir messagem e botão de tentar novamente
            Snackbar.make(layout, "Problemas na conexão com o servidor, tente novamente mais tarde", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Tentar Novamente", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An AsyncTask instance runs only once, so a retry builds a new task,
                            // which again checks first access and shows the spinner.
                            new BuscaUltimoResultadoNaWeb(context, layout, swipeLayout).execute();
                        }
                    }).show();
        }
            // This runs in both branches, so the spinner always stops.
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            });
    }

    /**
     * Preenche o card ultimo resultado com dados do json da Lotérica
     */
    private void preencheCardUltimoResultado(View layout, UltimoResultado ultimoResultado) {


        TextView concurso = (TextView) layout.findViewById(R.id.concurso);
        concurso.setText(ultimoResultado.getNumeroConcurso());

        TextView bola1 = (TextView) layout.findViewById(R.id.bola1);
        TextView bola2 = (TextView) layout.findViewById(R.id.bola2);
        TextView bola3 = (TextView) layout.findViewById(R.id.bola3);
        TextView bola4 = (TextView) layout.findViewById(R.id.bola4);
        TextView bola5 = (TextView) layout.findViewById(R.id.bola5);
        TextView bola6 = (TextView) layout.findViewById(R.id.bola6);

        // Six indexes are read, which assumes the split produced at least six numbers.
        bola1.setText(ultimoResultado.getDezenas()[0]);
        bola2.setText(ultimoResultado.getDezenas()[1]);
        bola3.setText(ultimoResultado.getDezenas()[2]);
        bola4.setText(ultimoResultado.getDezenas()[3]);
        bola5.setText(ultimoResultado.getDezenas()[4]);
        bola6.setText(ultimoResultado.getDezenas()[5]);

        TextView dataProxConcurso = (TextView) layout.findViewById(R.id.data_prox_concurso);
        dataProxConcurso.setText(ultimoResultado.getDataProxConcurso());

        //faz conta de dias para a próx data do concurso
        SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");

        // Today is formatted and then parsed back, which drops the time of day, so both dates fall
        // at midnight and the difference is in whole days.
        String inputString1 = myFormat.format(new Date());
        String inputString2 = ultimoResultado.getDataProxConcurso();

        try {
            Date date1 = myFormat.parse(inputString1);
            Date date2 = myFormat.parse(inputString2);
            long diff = date2.getTime() - date1.getTime();
            // For example, a next date of "8/3/yyyy" with today "5/3/yyyy" gives 3 days of
            // milliseconds, which converts to 3 and shows "(3 dias)".
            int dias = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            String days = String.valueOf(dias);

            TextView diferencaDias = (TextView) layout.findViewById(R.id.dias_prox_concurso);
            // Zero shows "(hoje)" and one shows "(1 dia)"; any other value, including a negative
            // one after the date has passed, shows "(n dias)".
            if(dias == 0){
                diferencaDias.setText("(hoje)");
            } else if (dias == 1) {
                diferencaDias.setText("(1 dia)");
            }else {
                diferencaDias.setText("(" +days+ " dias)");
            }

        } catch (ParseException e) {
            // On a parse failure the days label keeps its previous text, and the prize value below
            // is still set.
            e.printStackTrace();
        }


        TextView valorProxConcurso = (TextView) layout.findViewById(R.id.estimativa_valor_prox_concurso);
        valorProxConcurso.setText(ultimoResultado.getValorEstProxConcurso());
    }

    /**
     * Returns the whole response body as one string, or null when the body is empty. Connection
     * and read errors propagate as IOException.
     */
    @Nullable
    public static String getResponseFromHttpUrl(URL url) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        try {
            InputStream in = urlConnection.getInputStream();

            Scanner scanner = new Scanner(in);
            // The "\A" pattern matches only at the start of input, so next() returns the entire
            // stream as one token.
            scanner.useDelimiter("\\A");

            boolean hasInput = scanner.hasNext();
            if (hasInput) {
                return scanner.next();
            } else {
                return null;
            }
        } finally {
            // The finally block disconnects on every path, including when reading throws.
            urlConnection.disconnect();
        }
    }

}
