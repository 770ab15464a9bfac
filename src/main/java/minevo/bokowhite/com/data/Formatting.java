/*
 * Formats prices with a CHF or euro symbol, and converts dates to and from dd/MM/yyyy text using
 * java.text and Calendar.
 */
package minevo.bokowhite.com.data;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Formatting {

    /**
     * Shared currency format in the default locale; each formatPrice call swaps its symbols, so
     * one call's currency carries into the state the next call starts from.
     */
    static NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();

    static DecimalFormatSymbols currencySymbols = new DecimalFormatSymbols();

    public static String formatPrice(float price, String currency) {

        // Any currency other than eur, in any letter case, gets the CHF symbol, unknown codes
        // included; a null currency throws here.
        if (currency.equalsIgnoreCase("eur")) {
            currencySymbols.setCurrencySymbol("\u20ac ");
        } else {
            currencySymbols.setCurrencySymbol("CHF ");
        }

        ((DecimalFormat) currencyFormat).setDecimalFormatSymbols(currencySymbols);

        return currencyFormat.format(price);
    }

    public static String formatDate(int day, int month, int year) {

        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

        Calendar date = Calendar.getInstance();

        date.set(Calendar.YEAR, year);

        // Calendar months are zero-based, so month 0 comes out as 01 in the text.
        date.set(Calendar.MONTH, month);

        date.set(Calendar.DAY_OF_MONTH, day);

        return formatter.format(date.getTime());

    }

    /**
     * On a parse failure it returns the current date and time instead of throwing.
     */
    public static Calendar parseDate(String date) {

        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

        Calendar cal = Calendar.getInstance();

        Date formattedDate = null;
        try {
            formattedDate = formatter.parse(date);
            cal.setTime(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return cal;
    }
}
