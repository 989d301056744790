/*
 * Swaps each character between two equal-position alphabets: encrypt turns a character found in
 * shuffledAlphabet into the alphabet character at that index, and decrypt does the reverse.
 */
package com.ralnerex.bridge.downloadable;

import java.security.SecureRandom;

import com.ralnerex.bridge.n.DateTime;

//  Algoritmo muy simple de cifrado por sustitución
public class SubstitutionCipher {
    public String shuffledAlphabet = "SH%EDwLUiN&7)nTQeB?\u00b7-d8Gh!IxmZbtj.\u00f101$\"f\\/zM(yAlCa\u00bf+;YR_cXOVKp:,@sov62F*\u00e7J3P5uW9=-gkrq4";
    public String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\u00b7$%&/()=?\u00bf*-+,.-;:_\u00f1\u00e7@\\";

    public SubstitutionCipher(UpdaterSettingsActivity context) {

        // Builds a random shuffle only when no shuffled alphabet is set.
        if (shuffledAlphabet == null) {
            String result = "", local = "";

            SecureRandom sr = new SecureRandom();
            sr.setSeed(DateTime.today().getMillis());
            local += alphabet;

            // Each pass picks a random remaining character, appends it and removes it, so every
            // character of alphabet appears once in the result.
            while (local.length() > 0) {
                int pos = sr.nextInt(local.length());

                result += local.charAt(pos);
                local = local.substring(0, pos) + (pos < local.length() - 1 ? local.substring(pos + 1) : "");
            }

            shuffledAlphabet = result;
        }
    }

    public String encrypt(String text) {
        if (text == null) return null;

        String result = "";

        for(int i = 0; i < text.length(); ++i) {
            char chr = text.charAt(i);
            int pos = shuffledAlphabet.indexOf(chr);
            // Characters missing from the source alphabet, such as spaces, are copied unchanged.
            if (pos < 0) result+= chr;
            else result += alphabet.charAt(pos);
        }

        return result;
    }

    public String decrypt(String text) {
        if (text == null) return null;

        String result = "";

        for(int i = 0; i < text.length(); ++i) {
            char chr = text.charAt(i);
            // Mirror of encrypt: finding a character at index 5 of alphabet yields the character
            // at index 5 of shuffledAlphabet.
            int pos = alphabet.indexOf(chr);
            if (pos < 0) result+= chr;
            else result += shuffledAlphabet.charAt(pos);
        }

        return result;
    }
}
