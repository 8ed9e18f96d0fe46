/*
 * Parses a number from the first line of a text file, as used for kernel power-supply files.
 */
package garteto.snapshot;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class SysFileReader {
    /**
     * Returns null when the file cannot be read or its first line is not a plain integer. With
     * divide true the value is divided by 1000, e.g. '4200000' gives 4200.
     */
    public static Long readLongFromFile(File f, boolean divide){
        Long result = null;
        String value = null;

        try {
            FileInputStream fis = new FileInputStream(f);
            DataInputStream dis = new DataInputStream(fis);
            value = dis.readLine();

            dis.close();
            fis.close();
        } catch (Exception e) {
            // an unreadable file leaves the result null
        }

        if(value != null){
            try{
                result = Long.parseLong(value);
            }catch(NumberFormatException nfe){
                result = null;
            }

            if(divide && result != null){
                long temp = result / 1000;
                result = temp;
            }
        }

        return result;
    }
}
