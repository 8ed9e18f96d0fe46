/*
 * Keeps the registration field in four groups of four letters or digits split by hyphens, 16
 * characters at most. After each edit it checks the text; if the text breaks the pattern, it pulls
 * out the letters and digits and rewrites the whole field. The rewrite fires afterTextChanged
 * again, and since the new text passes isFormatted, that second pass stops there.
 */
package com.lanravio.mobilediagnostic.app.registration_flow;

import android.text.Editable;
import android.text.TextWatcher;

class RegistrationCodeFormatter implements TextWatcher {
    private static final char SEPARATOR = '-';
    private static final int UNFORMATTED_LENGTH = 16;
    private static final int CODE_LENGTH = 19;
    private static final int FIRST_GROUP_SIZE = 5;
    private static final int GROUP_SIZE = 4;
    final RegistrationActivity activity;

    RegistrationCodeFormatter(RegistrationActivity mobileDiagnosticMainActivity) {
        this.activity = mobileDiagnosticMainActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: typing "E" after "ABCD" gives "ABCDE", which fails at index 4 where a hyphen is
        // expected; it becomes "ABCD-E", which passes on the next call.
        if(!isFormatted(s,CODE_LENGTH,FIRST_GROUP_SIZE,SEPARATOR)) {
            char[] code = extractCode(s,UNFORMATTED_LENGTH);
            String formatted = insertSeparators(code,GROUP_SIZE, SEPARATOR);
            s.replace(0,s.length(),formatted);
        }
    }

    /**
     * @return true if Editable is already formatted
     */
    private boolean isFormatted(Editable s,int maxLength,int firstGroupSize,char separator) {
        boolean allOK = s.length() <= maxLength;
        for(int i = 0;i<s.length();i++) {
            // Hyphens are required at indexes 4, 9 and 14, where i+1 is a multiple of 5; every
            // other index must be a letter or digit. A partial entry such as "ABC" passes, and
            // text over 19 characters fails.
            if(i>0 && (i+1)%firstGroupSize == 0) {
                // check character contains separator
                allOK &= separator == s.charAt(i);
            }
            else {
                // check character is alphanumeric
                allOK &= Character.isLetterOrDigit(s.charAt(i));
            }
        }
        return allOK;
    }

    private String insertSeparators(char[] input,int groupSize, char separator) {
        StringBuilder result = new StringBuilder();
        int i;
        for(i = 0;i<input.length;i++) {
            if(input[i] != '\0') {
                result.append(input[i]);
                // Adds a hyphen after indexes 3, 7 and 11 only when that slot is filled and is not
                // the last, so a partial code gets no trailing hyphen.
                if ((i > 0) && (i < (input.length - 1)) && (((i + 1) % groupSize) == 0)) {
                    result.append(separator);
                }
            }
        }
        return result.toString();
    }

    /**
     * extract upto maxLength alphanumeric characters from s
     * @param s contains user input
     * @return  array of alphanumeric, maxLength is maximum length.
     */
    private char[] extractCode(Editable s,int maxLength) {
        // Unused slots stay '\0', which insertSeparators skips; letters or digits beyond the
        // sixteenth are dropped.
        char[] res = new char[maxLength];
        int resIndex = 0;
        for(int i=0;i<s.length() && resIndex < maxLength;i++) {
            char ch = s.charAt(i);
            if(Character.isLetterOrDigit(ch)) {
                res[resIndex] = ch;
                resIndex++;
            }
        }
        return res;
    }
}
