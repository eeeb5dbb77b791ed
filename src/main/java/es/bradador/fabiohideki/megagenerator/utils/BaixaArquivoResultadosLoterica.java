package es.bradador.fabiohideki.megagenerator.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import es.bradador.fabiohideki.megagenerator.dao.ConcursosDao;
import es.bradador.fabiohideki.megagenerator.model.Concurso;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Raw AsyncTask that downloads the results zip, unpacks it into files/Download and inserts every
 * draw into the database. On failure it sets the first-access flag back to "sim" so the next
 * launch retries.
 */
public class BaixaArquivoResultadosLoterica extends AsyncTask {
    private ProgressDialog progressDialog;
    private final Context context;
    private File zipBaixado;
    private static URL urlArquivoSite;
    private boolean pau = false;

    public BaixaArquivoResultadosLoterica(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "Atualizando...", "Estamos buscando os dados dos sorteios", true, true);
        progressDialog.setCancelable(false);
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR); //impede o usuário de rotacionar a tela até o fim do primeiro acesso.
    }

    @Override
    protected Object doInBackground(Object[] params) {

        // A process-wide cookie manager accepting all cookies is installed before the download,
        // which affects every later HttpURLConnection in the app.
        java.net.CookieHandler.setDefault(
                new java.net.CookieManager(null, java.net.CookiePolicy.ACCEPT_ALL));
        try {
            urlArquivoSite = new URL("http://www1.caixa.gov.br/loterias/_arquivos/loterias/D_mgsasc.zip");

            Log.d("zipBaixado", context.getFilesDir().getPath()+"/"+ Environment.DIRECTORY_DOWNLOADS+"/zipBaixado.zip");
            // The zip, the html inside it and the gif are all expected in the same files/Download
            // directory that descompactarZipLoterica extracts into.
            zipBaixado = new File(context.getFilesDir().getPath()+"/"+ Environment.DIRECTORY_DOWNLOADS +"/zipBaixado.zip");
            try {
                FileUtils.copyURLToFile(urlArquivoSite, zipBaixado);

                descompactarZipLoterica(); //descompacta o arquivo em memória interna
                File htmlDoZip = new File(context.getFilesDir().getPath()+"/"+ Environment.DIRECTORY_DOWNLOADS +"/d_megasc.htm");

                // Runs only after extraction; if the zip held no d_megasc.htm, the parse fails
                // inside lerSorteiosDoHtml, which marks the load as failed.
                lerSorteiosDoHtml(htmlDoZip); //lê o arquivo html e insere os sorteios na base

                File imgChato = new File(context.getFilesDir().getPath()+"/"+ Environment.DIRECTORY_DOWNLOADS +"/T2.GIF");
                //limpar arquivos temporários
                zipBaixado.delete();
                htmlDoZip.delete();
                imgChato.delete();

            } catch (IOException e) {
                e.printStackTrace();
                Log.d("jsoup", "erro na hora de baixar o arquivo");
                VerificaPrimeiroAcesso.setaPrimeiroAcesso(context, "sim");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            pau = true;
            VerificaPrimeiroAcesso.setaPrimeiroAcesso(context, "sim");
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        progressDialog.dismiss();
        if(pau){
            Toast.makeText(context, "erro na url do zip", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Extracts every entry of zipBaixado under files/Download. An error is logged and rethrown, so a
     * failed extraction ends the load as a failure before the html read.
     */
    private void descompactarZipLoterica() {
        //Getting the destination directory
        String destinationDirectory = context.getFilesDir().getPath()+"/"+ Environment.DIRECTORY_DOWNLOADS +"/";
        File unzipDestinationDirectory = new File(destinationDirectory);
        try {

            String canonicalDestinationDirectory = unzipDestinationDirectory.getCanonicalPath() + File.separator;
            ZipFile zipFile = new ZipFile(zipBaixado, ZipFile.OPEN_READ);
            Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();

            //Iterate over entries
            while (zipFileEntries.hasMoreElements()) {
                ZipEntry entry = zipFileEntries.nextElement();
                String currentEntry = entry.getName();
                //Initialize File pointer
                File destFile = new File(unzipDestinationDirectory, currentEntry);
                // Entries whose canonical path falls outside the destination directory, for
                // example names with "../", are skipped. The trailing separator on the prefix
                // stops a sibling like "Download2" from matching.
                if (!destFile.getCanonicalPath().startsWith(canonicalDestinationDirectory)) {
                    continue;
                }

                File destinationParent = destFile.getParentFile();
                Log.d("zipBaixado", destFile.toString());
                //create the parent directory structure if needed
                destinationParent.mkdirs();

                // Directory entries only get their parent created by mkdirs above; only file
                // entries are copied, in 2048-byte chunks.
                if (!entry.isDirectory()) {
                    BufferedInputStream is = new BufferedInputStream(zipFile
                            .getInputStream(entry));
                    int currentByte;
                    // establish buffer for writing file
                    byte data[] = new byte[2048];

                    // write the current file to disk
                    FileOutputStream fos = new FileOutputStream(destFile);
                    BufferedOutputStream dest = new BufferedOutputStream(fos,
                            2048);

                    // read and write until last byte is encountered
                    while ((currentByte = is.read(data, 0, 2048)) != -1) {
                        dest.write(data, 0, currentByte);
                    }
                    dest.flush();
                    dest.close();
                    is.close();
                }
            }
            zipFile.close();

        } catch (Throwable e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    //ler arquivo do html e inserir na base de dados
    private List<Concurso> lerSorteiosDoHtml(File htmlDoZip) {
        List<Concurso> concursos = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(htmlDoZip, "UTF-8");

            Elements linhas = doc.select("body > table > tbody > tr");

            //itera as linhas de concurso para coletar os sorteios
            for (int i = 1; i < linhas.size(); i++) {
                try {
                    Elements colunas = linhas.get(i).select("td"); //obtem as dezenas

                    String sorteio = colunas.first().text(); //nº sorteio
                    Integer verifica = Integer.parseInt(sorteio); //verifica se é um numero valido

                    String data = colunas.get(1).text(); //data

                    // Assumes columns 2..7 hold the six numbers; a shorter row throws
                    // IndexOutOfBounds, which the inner catch doesn't handle, so the outer catch
                    // ends the whole loop.
                    String dezenas = (colunas.get(2).text() + "-" + colunas.get(3).text() + "-" + colunas.get(4).text() + "-" + colunas.get(5).text() + "-" + colunas.get(6).text() + "-" + colunas.get(7).text());

                    Concurso concurso = new Concurso(Integer.parseInt(sorteio), data, dezenas); //cria o objeto concurso
                    concursos.add(concurso); //adiciona na lista de concursos

                    // A DAO is opened and closed for each row.
                    ConcursosDao concursosDao = new ConcursosDao(context);
                    concursosDao.cadastra(concurso);  //cadastra o concurso no banco
                    concursosDao.close();

                    Log.d("concurso ", String.format("%04d", Integer.parseInt(sorteio)) + " - " + dezenas); // exibe os concursos gravados
                } catch (NumberFormatException e) {}

            }
        } catch (Throwable e) {
            e.printStackTrace();
            pau = true;
            VerificaPrimeiroAcesso.setaPrimeiroAcesso(context, "sim");
        }
        return concursos;
    }
}
