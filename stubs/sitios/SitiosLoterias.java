/*
 * Stand-in for the lottery and news sites that the app reads, which can't be reached here: an HTTP
 * proxy on 127.0.0.1 that the JVM reaches through http.proxyHost/http.proxyPort, so that the app's
 * URLs stay as they are. It tells the sites apart by the Host header and computes everything it
 * serves from the made-up contests in stubs/concursos.txt:
 * - www1.caixa.gov.br: the results zip with d_megasc.htm, leaving out the newest FORA_DO_ZIP
 *   contests so that the backfill has work, cut short to bytesDoZip when a test sets it;
 * - loterias.caixa.gov.br: the landing page with head > base and #urlBuscarResultado, and the
 *   latest result as JSON, served as text;
 * - noticias.terra.com.br: one contest's page for ?sorteio=N, or 404 for a contest it doesn't have.
 */
package sitios;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SitiosLoterias {
    public static final int FORA_DO_ZIP = 3;
    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String LANDING = "/wps/portal/loterias/landing/megasena/";

    /** Each contest as {numero, data dd/mm/yyyy, dezenas a-b-c-d-e-f, estimativa}, oldest first. */
    public final List<String[]> concursos = new ArrayList<>();
    /** How many bytes of the zip are sent: all of them, unless a test cuts the download short. */
    public int bytesDoZip = Integer.MAX_VALUE;
    private final HttpServer servidor;

    /** Starts on a free port and points the JVM's proxy setting at it. */
    public SitiosLoterias() throws IOException {
        for (String linha : Files.readAllLines(Paths.get("stubs/concursos.txt"))) {
            if (!linha.startsWith("#") && !linha.trim().isEmpty()) {
                concursos.add(linha.split(";"));
            }
        }
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/", this::responde);
        servidor.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
    }

    public void para() {
        servidor.stop(0);
    }

    public String[] ultimo() {
        return concursos.get(concursos.size() - 1);
    }

    private void responde(HttpExchange troca) throws IOException {
        String host = troca.getRequestHeaders().getFirst("Host");
        String caminho = troca.getRequestURI().getPath();
        String consulta = troca.getRequestURI().getQuery();
        String[] concurso = consulta != null && consulta.startsWith("sorteio=")
                ? busca(consulta.substring("sorteio=".length())) : null;
        if (host.equals("www1.caixa.gov.br") && caminho.equals("/loterias/_arquivos/loterias/D_mgsasc.zip")) {
            envia(troca, "application/zip", zip());
        } else if (host.equals("loterias.caixa.gov.br") && caminho.equals(LANDING)) {
            envia(troca, "text/html; charset=UTF-8", ("<html><head><base href=\"http://loterias.caixa.gov.br"
                    + LANDING + "\"></head><body><input type=\"hidden\" id=\"urlBuscarResultado\" value=\"resultado\">"
                    + "</body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (host.equals("loterias.caixa.gov.br") && caminho.equals(LANDING + "resultado")) {
            envia(troca, "text/plain; charset=UTF-8", json().getBytes(StandardCharsets.UTF_8));
        } else if (host.equals("noticias.terra.com.br") && concurso != null) {
            envia(troca, "text/html; charset=UTF-8", paginaTerra(concurso).getBytes(StandardCharsets.UTF_8));
        } else {
            troca.sendResponseHeaders(404, -1);
            troca.close();
        }
    }

    private void envia(HttpExchange troca, String tipo, byte[] corpo) throws IOException {
        troca.getResponseHeaders().set("Content-Type", tipo);
        troca.sendResponseHeaders(200, corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }

    private String[] busca(String numero) {
        for (String[] concurso : concursos) {
            if (concurso[0].equals(numero)) {
                return concurso;
            }
        }
        return null;
    }

    private byte[] zip() throws IOException {
        StringBuilder html = new StringBuilder("<html><body><table><tr><th>Concurso</th><th>Data Sorteio</th>"
                + "<th>1ª Dezena</th><th>2ª Dezena</th><th>3ª Dezena</th><th>4ª Dezena</th><th>5ª Dezena</th>"
                + "<th>6ª Dezena</th></tr>");
        for (String[] concurso : concursos.subList(0, concursos.size() - FORA_DO_ZIP)) {
            html.append("<tr><td>").append(concurso[0]).append("</td><td>").append(concurso[1]).append("</td>");
            for (String dezena : concurso[2].split("-")) {
                html.append("<td>").append(dezena).append("</td>");
            }
            html.append("</tr>");
        }
        html.append("</table></body></html>");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("d_megasc.htm"));
            zip.write(html.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return Arrays.copyOf(bytes.toByteArray(), Math.min(bytes.size(), bytesDoZip));
    }

    private String json() {
        String[] ultimo = ultimo();
        LocalDate data = LocalDate.parse(ultimo[1], DATA);
        // The draws are on Wednesdays and Saturdays.
        LocalDate proximo = data.plusDays(1);
        while (proximo.getDayOfWeek() != DayOfWeek.WEDNESDAY && proximo.getDayOfWeek() != DayOfWeek.SATURDAY) {
            proximo = proximo.plusDays(1);
        }
        return "{\"concurso\":" + ultimo[0] + ",\"data\":" + milis(data) + ",\"dt_proximo_concurso\":"
                + milis(proximo) + ",\"resultado\":\"" + ultimo[2] + "\",\"vr_estimativa\":" + ultimo[3] + "}";
    }

    private static long milis(LocalDate data) {
        return data.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private String paginaTerra(String[] concurso) {
        StringBuilder html = new StringBuilder("<html><body><div id=\"lotteryData\"><div></div><div><div datetime=\"")
                .append(LocalDate.parse(concurso[1], DATA)).append("\"></div></div></div>");
        String[] dezenas = concurso[2].split("-");
        for (int i = 0; i < dezenas.length; i++) {
            html.append("<span id=\"bol-").append(i + 1).append("\">").append(dezenas[i]).append("</span>");
        }
        return html.append("<input id=\"contest_input\" value=\"").append(concurso[0]).append("\"></body></html>")
                .toString();
    }
}
