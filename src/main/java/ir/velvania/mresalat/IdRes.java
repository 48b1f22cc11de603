package ir.velvania.mresalat;

// Resource ids, each field named after its id in hex.
public abstract class IdRes {
   /**
    * 0x7f090001 is 2131296257; every id in this table uses the 0x7f09 prefix, and the gaps at 3, 6
    * and 7 are ids with no field here.
    */
   public static int id7f090001 = 2131296257;
   public static int id7f090002 = 2131296258;
   public static int id7f090004 = 2131296260;
   public static int id7f090005 = 2131296261;
   public static int id7f090008 = 2131296264;

   public static int countFont = R.font.count_font;
   public static int iransans_xvf = R.font.iransans_xvf;
}
