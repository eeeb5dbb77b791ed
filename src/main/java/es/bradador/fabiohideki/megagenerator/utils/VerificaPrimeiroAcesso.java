package es.bradador.fabiohideki.megagenerator.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the "temCerteza" string in private prefs; a missing key or "sim" means a first access.
 */
public class VerificaPrimeiroAcesso {
    private final static String PREF_NAME = "primeiroAcesso";

    //verifica se é o primeiro acesso
    public static boolean verifica(Context context){

        SharedPreferences primeiroAcessoPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String temCerteza = primeiroAcessoPrefs.getString("temCerteza", null);

        boolean primeiroAcesso = false;
        // contains() is checked first so a missing key doesn't call equals on null. A stored null
        // would still throw.
        if(!primeiroAcessoPrefs.contains("temCerteza") || temCerteza.equals("sim")) {
            // Reading the flag also consumes it: it becomes "nao" right away, and only a failed
            // download sets it back to "sim".
            primeiroAcesso = true;
            //marca para o próximo acesso não ser tratado como primeiro acesso
            SharedPreferences shared = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putString("temCerteza", "nao");
            editor.commit();
        }

        return primeiroAcesso;
    }

    //grava se o próximo acesso deve ser tratado como primeiro acesso ("sim") ou não
    public static void setaPrimeiroAcesso(Context context, String resposta) {
        SharedPreferences shared = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("temCerteza", resposta);
        editor.commit();
    }
}
