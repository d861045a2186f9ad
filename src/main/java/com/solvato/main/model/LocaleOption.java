package com.solvato.main.model;

import java.util.Locale;

/** Used to add Localeitems to the choosen language option.
 * This is to be able to have a list of items in the combobox
 * for choosing a specific lanuage.
 */
public final class LocaleOption {

   private Locale locale;


   public LocaleOption(Locale l) {
      locale = l;
   }  // end constr

   
   /**
    * This text is what the combobox shows. Each language is named in itself, e.g. a German locale
    * shows "Deutsch".
    */
   @Override
   public final String toString() {

//      the returned name dependends on the language of locale
      return locale.getDisplayLanguage(locale);
   }  // end toString()
   
   public final Locale getLocale() {
      return locale;
   }  // end getLocale()

   /**
    * Compares only the language code, so de_DE equals de_AT. It also matches a plain Locale as
    * well as another LocaleOption.
    */
   @Override
   public final boolean equals(Object someOther) {

      if (someOther instanceof Locale) {
         return locale.getLanguage().equals(
                  ((Locale)someOther).getLanguage());
      } else if (someOther instanceof LocaleOption) {
         return locale.getLanguage().equals(
                  ((LocaleOption)someOther).getLocale().getLanguage());
      } else {
         return super.equals(someOther);
      }
   }  // end equals()

}  // end class
