/*
 * Saves the latest draw result as four strings in a private SharedPreferences file and rebuilds an
 * UltimoResultado from them. The drawn numbers are written with Arrays.toString and read back by
 * splitting that text and stripping its brackets, so both methods must keep the same format.
 */
package es.bradador.fabiohideki.megagenerator.dao;

import android.content.Context;
import android.content.SharedPreferences;

import es.bradador.fabiohideki.megagenerator.model.UltimoResultado;

import java.util.Arrays;

public class UltimoSorteioDao {
    private static final String PREF_NAME = "ultimoSorteio";
    private Context context = null;

    /**
     * Hidden so that every instance is built with a Context for the preference file.
     */
    private UltimoSorteioDao() {}

    public UltimoSorteioDao(Context context) {
        this.context = context;
    }

    public void salvaUltimoSorteio(UltimoResultado ultimoResultado) {
        SharedPreferences.Editor shared =
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();

        shared.putString("numeroConcurso", ultimoResultado.getNumeroConcurso());
        // For example, {"04","15"} is stored as "[04, 15]".
        shared.putString("dezenas", Arrays.toString(ultimoResultado.getDezenas()));
        shared.putString("dataProxConcurso", ultimoResultado.getDataProxConcurso());
        shared.putString("valorEstProxConcurso", ultimoResultado.getValorEstProxConcurso());

        // commit writes synchronously and returns only after the values are saved.
        shared.commit();
    }

    public UltimoResultado recuperaUltimoSorteio() {
        SharedPreferences shared =
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        UltimoResultado ultimoResultado = new UltimoResultado();
        // Fields that were never saved come back null.
        ultimoResultado.setNumeroConcurso(shared.getString("numeroConcurso", null));
        // Arrays.toString separates the values with ", ".
        String[] dezenas = shared.getString("dezenas", "").split(", ");
        // Strips the brackets that Arrays.toString added; when nothing is stored the split yields one
        // empty element.
        dezenas[0] = dezenas[0].replace("[", "");
        // Trace: "[04, 15]" splits into "[04" and "15]", which end up as "04" and "15".
        dezenas[dezenas.length - 1] = dezenas[dezenas.length - 1].replace("]", "");
        ultimoResultado.setDezenas(dezenas);
        ultimoResultado.setDataProxConcurso(shared.getString("dataProxConcurso", null));
        ultimoResultado.setValorEstProxConcurso(
            shared.getString("valorEstProxConcurso", null)
        );

        return ultimoResultado;
    }
}
