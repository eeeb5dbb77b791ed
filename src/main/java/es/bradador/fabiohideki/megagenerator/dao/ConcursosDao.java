/*
 * Stores lottery contests in a SQLite table keyed by contest number, with the date and the drawn
 * numbers kept as text. cadastra inserts one row, and three query methods read rows back into
 * Concurso objects. getConcursoPorNumero falls back to buscaConcursos for blank or zero input.
 * When buscaConcursos finds no rows, it starts a BaixaArquivoResultadosLoterica task with the
 * stored Context, so callers get an empty list first and the table is filled later. A version
 * change drops and recreates the table.
 */
package es.bradador.fabiohideki.megagenerator.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import es.bradador.fabiohideki.megagenerator.model.Concurso;
import es.bradador.fabiohideki.megagenerator.utils.BaixaArquivoResultadosLoterica;

import java.util.ArrayList;
import java.util.List;

public class ConcursosDao extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade run on the next open, which discards all stored
     * contests.
     */
    public static final int VERSION = 5;
    public static final String CONCURSOS_TB = "Concursos";
    public static final String NOME_DB = "megagenerator_db_new";
    /**
     * Read only when buscaConcursos hands it to the download task.
     */
    private Context context = null;

    public ConcursosDao(Context context) {
        super(context, NOME_DB, null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sqlCriaTabela = "CREATE TABLE " + CONCURSOS_TB + " (" +
                "numero INTEGER PRIMARY KEY, " +
                "data TEXT NOT NULL, " +
                "dezenas TEXT);";
        db.execSQL(sqlCriaTabela);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table with all its rows instead of migrating them, then rebuilds it
        // through onCreate.
        String sql = "DROP TABLE IF EXISTS " + CONCURSOS_TB;
        db.execSQL(sql);
        onCreate(db);
    }

    public void cadastra(Concurso concurso) {
        ContentValues dados = new ContentValues();

        dados.put("numero", concurso.getNumero());
        dados.put("data", concurso.getData());
        dados.put("dezenas", concurso.getDezenas());

        // insert reports failure through its return value, which is ignored here; a duplicate
        // numero breaks the primary key, so that row is not stored.
        getWritableDatabase().insert(CONCURSOS_TB, null, dados);
    }

    /**
     * Returns the highest-numbered contest, or null when the table is empty.
     */
    public Concurso buscaUltimoConcursoBase() {
        String sql = "SELECT * FROM " + CONCURSOS_TB + " ORDER BY numero DESC LIMIT 1;";

        Cursor c = getReadableDatabase().rawQuery(sql, null);

        Concurso concurso = null;
        // On an empty table moveToFirst returns false and no contest is returned.
        if (c != null && c.moveToFirst()) {
            concurso = new Concurso();
            concurso.setNumero(c.getInt(c.getColumnIndex("numero")));
            concurso.setData(c.getString(c.getColumnIndex("data")));
            concurso.setDezenas(c.getString(c.getColumnIndex("dezenas")));
        }
        c.close();

        return concurso;
    }

    /**
     * Returns all contests, newest first; an empty table starts the download and returns the empty
     * list, as the download stores the contests later.
     */
    public List<Concurso> buscaConcursos() {
        // Newest first, so position 0 of the returned list is the latest contest.
        String sql = "SELECT * FROM " + CONCURSOS_TB + " ORDER BY numero DESC;";

        Cursor c = getReadableDatabase().rawQuery(sql, null);

        List<Concurso> concursos = new ArrayList<Concurso>();

        // moveToNext on a fresh cursor moves to the first row, so the loop reads every row and
        // ends at once on an empty result.
        while (c.moveToNext()) {
            Concurso concurso = new Concurso();
            concurso.setNumero(c.getInt(c.getColumnIndex("numero")));
            concurso.setData(c.getString(c.getColumnIndex("data")));
            concurso.setDezenas(c.getString(c.getColumnIndex("dezenas")));

            concursos.add(concurso);
        }
        c.close();

        if(concursos == null || concursos.size() == 0) {
            // The download is started through execute and its result is not awaited here.
            new BaixaArquivoResultadosLoterica(context).execute();
        }

        return concursos;
    }

    public List<Concurso> getConcursoPorNumero(String numero) {
        // "0", "" and a single space mean no filter, so the whole list comes back, and the
        // download may start when the table is empty. Any other text is bound as the query
        // parameter: "1700" returns a list holding contest 1700, or an empty list.
        if (numero.equals("0") || numero.equals("") || numero.equals(" ")) {
            return buscaConcursos();
        }

        String[] params = new String[]{numero};

        String sql = "SELECT * FROM " + CONCURSOS_TB + " WHERE numero = ?;";
        Cursor c = getWritableDatabase().rawQuery(sql, params);
        // moveToFirst runs before the count check.
        c.moveToFirst();
        Concurso concurso = new Concurso();

        if (c != null) {
            // The row count decides whether a contest was found; the list holds at most one
            // element because numero is the primary key.
            if(c.getCount() > 0) {
                concurso.setNumero(c.getInt(c.getColumnIndex("numero")));
                concurso.setData(c.getString(c.getColumnIndex("data")));
                concurso.setDezenas(c.getString(c.getColumnIndex("dezenas")));

                c.close();

                List<Concurso> concursos = new ArrayList<Concurso>();
                concursos.add(concurso);

                return concursos;
            } else {
                c.close();
                return new ArrayList<Concurso>();
            }
        } else {
            return new ArrayList<Concurso>();
        }
    }
}
