package ir.velvania.mresalat;

// Drawable resource ids, each field named after its id in hex.
public abstract class DrawableRes {
   /**
    * The hex in each name is the id itself, so 0x7f08012e is 2131231022; a renamed field or a
    * changed value breaks that match, and lookups go by the value alone.
    */
   public static int drawable7f08012e = 2131231022;
   /**
    * Ids share the 0x7f08 prefix of this table, which puts every value between 2131230720 and
    * 2131296255; a value outside that range would not belong here.
    */
   public static int drawable7f08030a = 2131231498;
   public static int drawable7f08040b = 2131231755;
   public static int drawable7f08013a = 2131231034;
   public static int drawable7f08030b = 2131231499;
   public static int drawable7f080412 = 2131231762;
   public static int drawable7f08013b = 2131231035;
   public static int drawable7f08030c = 2131231500;
   public static int drawable7f080413 = 2131231763;
   public static int drawable7f08013d = 2131231037;
   public static int drawable7f08030d = 2131231501;
   public static int drawable7f080414 = 2131231764;
   public static int drawable7f08013e = 2131231038;
   public static int drawable7f08030e = 2131231502;
   public static int drawable7f080144 = 2131231044;
   public static int drawable7f080310 = 2131231504;
   public static int drawable7f080147 = 2131231047;
   public static int drawable7f080311 = 2131231505;
   public static int drawable7f080148 = 2131231048;
   public static int drawable7f080313 = 2131231507;
   public static int drawable7f080149 = 2131231049;
   public static int drawable7f080314 = 2131231508;
   public static int drawable7f08014c = 2131231052;
   public static int drawable7f080315 = 2131231509;
   public static int drawable7f0801a1 = 2131231137;
   public static int drawable7f080317 = 2131231511;
   public static int drawable7f0801c2 = 2131231170;
   public static int drawable7f080318 = 2131231512;
   public static int drawable7f0801c6 = 2131231174;
   public static int drawable7f080319 = 2131231513;
   public static int drawable7f0801cc = 2131231180;
   public static int drawable7f08031a = 2131231514;
   public static int drawable7f0801cd = 2131231181;
   public static int drawable7f08031d = 2131231517;
   public static int drawable7f0801d1 = 2131231185;
   public static int drawable7f08031f = 2131231519;
   public static int drawable7f0801de = 2131231198;
   public static int drawable7f080320 = 2131231520;
   public static int drawable7f0801df = 2131231199;
   public static int drawable7f080347 = 2131231559;
   public static int drawable7f0801e3 = 2131231203;
   public static int drawable7f080357 = 2131231575;
   public static int drawable7f0801e5 = 2131231205;
   public static int drawable7f08035b = 2131231579;
   public static int drawable7f0801fd = 2131231229;
   public static int drawable7f08035c = 2131231580;
   public static int drawable7f080205 = 2131231237;
   public static int drawable7f08036f = 2131231599;
   public static int drawable7f080215 = 2131231253;
   public static int drawable7f080377 = 2131231607;
   public static int drawable7f080216 = 2131231254;
   public static int drawable7f080378 = 2131231608;
   public static int drawable7f080217 = 2131231255;
   public static int drawable7f08037a = 2131231610;
   public static int drawable7f08021a = 2131231258;
   public static int drawable7f08037d = 2131231613;
   /**
    * Fields are not in id order: they run in interleaved columns, so 0x7f080088 at 2131230856 is
    * the smallest id here although it comes late. A binary search over the declared order would
    * fail.
    */
   public static int drawable7f080088 = 2131230856;
   public static int drawable7f08021c = 2131231260;
   public static int drawable7f08037e = 2131231614;
   public static int drawable7f08008a = 2131230858;
   public static int drawable7f08021e = 2131231262;
   public static int drawable7f080380 = 2131231616;
   public static int drawable7f08008c = 2131230860;
   public static int drawable7f080223 = 2131231267;
   public static int drawable7f080389 = 2131231625;
   public static int drawable7f08008d = 2131230861;
   public static int drawable7f080228 = 2131231272;
   public static int drawable7f08038a = 2131231626;
   public static int drawable7f08008e = 2131230862;
   public static int drawable7f08023a = 2131231290;
   public static int drawable7f08038c = 2131231628;
   public static int drawable7f080090 = 2131230864;
   public static int drawable7f080295 = 2131231381;
   public static int drawable7f080391 = 2131231633;
   public static int drawable7f080092 = 2131230866;
   public static int drawable7f0802df = 2131231455;
   public static int drawable7f080392 = 2131231634;
   public static int drawable7f080093 = 2131230867;
   public static int drawable7f0802e0 = 2131231456;
   public static int drawable7f080395 = 2131231637;
   public static int drawable7f080095 = 2131230869;
   public static int drawable7f0802f3 = 2131231475;
   public static int drawable7f08039b = 2131231643;
   public static int drawable7f080099 = 2131230873;
   public static int drawable7f0802f4 = 2131231476;
   public static int drawable7f0803a0 = 2131231648;
   public static int drawable7f0800aa = 2131230890;
   public static int drawable7f0802f6 = 2131231478;
   public static int drawable7f0803aa = 2131231658;
   public static int drawable7f0800b2 = 2131230898;
   public static int drawable7f0802f8 = 2131231480;
   public static int drawable7f0803ae = 2131231662;
   public static int drawable7f0800bb = 2131230907;
   public static int drawable7f0802f9 = 2131231481;
   public static int drawable7f0803b9 = 2131231673;
   public static int drawable7f0800db = 2131230939;
   public static int drawable7f0802fa = 2131231482;
   public static int drawable7f0803c0 = 2131231680;
   public static int drawable7f0800de = 2131230942;
   public static int drawable7f0802fb = 2131231483;
   public static int drawable7f0803ca = 2131231690;
   public static int drawable7f0800e0 = 2131230944;
   public static int drawable7f0802fc = 2131231484;
   public static int drawable7f0803cf = 2131231695;
   public static int drawable7f0800e1 = 2131230945;
   public static int drawable7f0802fe = 2131231486;
   public static int drawable7f0803db = 2131231707;
   public static int drawable7f0800e2 = 2131230946;
   public static int drawable7f0802ff = 2131231487;
   public static int drawable7f0803e7 = 2131231719;
   public static int drawable7f0800e7 = 2131230951;
   public static int drawable7f080300 = 2131231488;
   public static int drawable7f0803e8 = 2131231720;
   public static int drawable7f0800fa = 2131230970;
   public static int drawable7f080301 = 2131231489;
   public static int drawable7f0803e9 = 2131231721;
   /**
    * Field 0x7f080100 equals 2131230976, which is 2131230720 plus 256; any entry can be checked
    * the same way by adding the low four hex digits to the table base.
    */
   public static int drawable7f080100 = 2131230976;
   public static int drawable7f080302 = 2131231490;
   public static int drawable7f0803ea = 2131231722;
   public static int drawable7f080101 = 2131230977;
   public static int drawable7f080303 = 2131231491;
   public static int drawable7f0803eb = 2131231723;
   public static int drawable7f08010d = 2131230989;
   public static int drawable7f080304 = 2131231492;
   public static int drawable7f0803ed = 2131231725;
   public static int drawable7f080111 = 2131230993;
   public static int drawable7f080306 = 2131231494;
   public static int drawable7f080403 = 2131231747;
   public static int drawable7f080112 = 2131230994;
   public static int drawable7f080307 = 2131231495;
   public static int drawable7f080407 = 2131231751;
   public static int drawable7f080113 = 2131230995;
   public static int drawable7f080308 = 2131231496;
   public static int drawable7f080408 = 2131231752;
   public static int icMuted = R.drawable.ic_muted;
   public static int icUnmuted = R.drawable.ic_unmuted;
   public static int icNotification = R.drawable.ic_notification;
   public static int sheetBackground = R.drawable.sheet_background;
   public static int resetSearchIcon = R.drawable.ic_back_reset;
   public static int emptySearchIcon = R.drawable.ic_search_empty_state;
   public static int clearSearchIcon = R.drawable.ic_search_typing_state;
   public static int listDivider = R.drawable.divider_line;
   public static int likeIcon = R.drawable.like_icon;
   public static int drawableN = R.drawable.like_icon;
   public static int deleteIcon = R.drawable.delete_icon;
   public static int indicatorActive = R.drawable.step_indicator_active;
   public static int indicatorInactive = R.drawable.step_indicator_inactive;
   public static int iconSearch = R.drawable.ic_search;
   public static int iconClose = R.drawable.ic_close;
   public static int popupIcon = R.drawable.dialog_icon;
   public static int divider = R.drawable.divider_line;
   public static int searchBackIcon = R.drawable.ic_back_reset;
   public static int searchEmptyIcon = R.drawable.ic_search_empty_state;
   public static int searchClearIcon = R.drawable.ic_search_typing_state;
   public static int icSearch = R.drawable.ic_search_empty_state;
   public static int icClear = R.drawable.ic_search_typing_state;
   public static int outgoingCall = R.drawable.outgoing_call;
   public static int incomingCall = R.drawable.incoming_call;
   // The service catalogue's icons (MresalatData): one plain placeholder for all of them.
   public static int icAppLogo = R.drawable.service_app_logo;
   public static int icArbaeen = R.drawable.service_arbaeen;
   public static int icAssociationCard = R.drawable.service_association_card;
   public static int icAssociationMembership = R.drawable.service_association_membership;
   public static int icAssociationStatus = R.drawable.service_association_status;
   public static int icAwardPlan = R.drawable.service_award_plan;
   public static int icBazar = R.drawable.service_bazar;
   public static int icBeSponsor = R.drawable.service_be_sponsor;
   public static int icBusinessLicense = R.drawable.service_business_license;
   public static int icCampaign = R.drawable.service_campaign;
   public static int icCarBodyInsurance = R.drawable.service_car_body_insurance;
   public static int icChildLoan = R.drawable.service_child_loan;
   public static int icChildMembership = R.drawable.service_child_membership;
   public static int icDonap = R.drawable.service_donap;
   public static int icDuplicateCard = R.drawable.service_duplicate_card;
   public static int icEducation = R.drawable.service_education;
   public static int icEtka = R.drawable.service_etka;
   public static int icHealth = R.drawable.service_health;
   public static int icHesam = R.drawable.service_hesam;
   public static int icIcup = R.drawable.service_icup;
   public static int icIcupBeta = R.drawable.service_icup_beta;
   public static int icInstallmentContributions = R.drawable.service_installment_contributions;
   public static int icInsurance = R.drawable.service_insurance;
   public static int icLifeInsurance = R.drawable.service_life_insurance;
   public static int icLoanRequest = R.drawable.service_loan_request;
   public static int icLoanTracking = R.drawable.service_loan_tracking;
   public static int icMap = R.drawable.service_map;
   public static int icMarriageLoan = R.drawable.service_marriage_loan;
   public static int icMembersClub = R.drawable.service_members_club;
   public static int icMerat = R.drawable.service_merat;
   public static int icMeratBeta = R.drawable.service_merat_beta;
   public static int icMotorcycleInsurance = R.drawable.service_motorcycle_insurance;
   public static int icMyContributions = R.drawable.service_my_contributions;
   public static int icMyHealth = R.drawable.service_my_health;
   public static int icMySat = R.drawable.service_my_sat;
   public static int icMySponsors = R.drawable.service_my_sponsors;
   public static int icRealPersons = R.drawable.service_real_persons;
   public static int icSaya = R.drawable.service_saya;
   public static int icShares = R.drawable.service_shares;
   public static int icThirdPartyInsurance = R.drawable.service_third_party_insurance;
   public static int icTrackRequest = R.drawable.service_track_request;
   public static int defaultFileImage = R.drawable.default_file_image;
   public static int voiceFile = R.drawable.voice_file;
   public static int defaultFile = R.drawable.default_file_image;
   public static int image_placeholder = R.drawable.image_placeholder;
   public static int imagePlaceholder = R.drawable.grid_image_placeholder;
   public static int dialogButtonBackground = R.drawable.dialog_button_background;
   public static int ic_alert = R.drawable.ic_alert;
}
