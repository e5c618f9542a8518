package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON currency codes (SNVT_currency_t); the null member is -1.
 */
public final class BJciLonCurrencyEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int CU_ARGENTINA_PESO = 0;
  public static final int CU_AUSTRALIA_DOLLAR = 1;
  public static final int CU_AUSTRIA_SCHILLING = 2;
  public static final int CU_BAHRAIN_DINAR = 3;
  public static final int CU_BELGIUM_FRANC = 4;
  public static final int CU_BRAZIL_CRUZEIRO_REAL = 5;
  public static final int CU_BRITAIN_POUND = 6;
  public static final int CU_CANADA_DOLLAR = 7;
  public static final int CU_CZECH_KORUNA = 8;
  public static final int CU_CHILE_PESO = 9;
  public static final int CU_CHINA_RENMINBI = 10;
  public static final int CU_COLOMBIA_PESO = 11;
  public static final int CU_DENMARK_KRONE = 12;
  public static final int CU_ECUADOR_SUCRE = 13;
  public static final int CU_EUROPEAN_CURRENCY_UNIT = 14;
  public static final int CU_FINLAND_MARKKA = 15;
  public static final int CU_FRANCE_FRANC = 16;
  public static final int CU_GERMANY_MARK = 17;
  public static final int CU_GREECE_DRACHMA = 18;
  public static final int CU_HONG_KONG_DOLLAR = 19;
  public static final int CU_HUNGARY_FORINT = 20;
  public static final int CU_INDIA_RUPEE = 21;
  public static final int CU_INDONESIA_RUPIAH = 22;
  public static final int CU_IRELAND_PUNT = 23;
  public static final int CU_ISRAEL_SHEKEL = 24;
  public static final int CU_ITALY_LIRA = 25;
  public static final int CU_JAPAN_YEN = 26;
  public static final int CU_JORDAN_DINAR = 27;
  public static final int CU_KUWAIT_DINAR = 28;
  public static final int CU_LEBANON_POUND = 29;
  public static final int CU_MALAYSIA_RINGGIT = 30;
  public static final int CU_MALTA_LIRA = 31;
  public static final int CU_MEXICO_PESO = 32;
  public static final int CU_NETHERLANDS_GUILDER = 33;
  public static final int CU_NEW_ZEALAND_DOLLAR = 34;
  public static final int CU_NORWAY_KRONE = 35;
  public static final int CU_PAKISTAN_RUPEE = 36;
  public static final int CU_PERU_NEW_SOL = 37;
  public static final int CU_PHILIPPINES_PESO = 38;
  public static final int CU_POLAND_ZLOTY = 39;
  public static final int CU_PORTUGAL_ESCUDO = 40;
  public static final int CU_SAUDI_ARABIA_RIYAL = 41;
  public static final int CU_SINGAPORE_DOLLAR = 42;
  public static final int CU_SLOVAK_KORUNA = 43;
  public static final int CU_SOUTH_AFRICA_RAND = 44;
  public static final int CU_SOUTH_KOREA_WON = 45;
  public static final int CU_SPAIN_PESETA = 46;
  public static final int CU_SPECIAL_DRAWING_RIGHTS = 47;
  public static final int CU_SWEDEN_KRONA = 48;
  public static final int CU_SWITZERLAND_FRANC = 49;
  public static final int CU_TAIWAN_DOLLAR = 50;
  public static final int CU_THAILAND_BAHT = 51;
  public static final int CU_TURKEY_LIRA = 52;
  public static final int CU_UNITED_ARAB_DIRHAM = 53;
  public static final int CU_UNITED_STATES_DOLLAR = 54;
  public static final int CU_URUGUAY_NEW_PESO = 55;
  public static final int CU_VENEZUELA_BOLIVAR = 56;
  public static final int CU_NUL = -1;

  public static final BJciLonCurrencyEnum cuArgentinaPeso = new BJciLonCurrencyEnum(CU_ARGENTINA_PESO);
  public static final BJciLonCurrencyEnum cuAustraliaDollar = new BJciLonCurrencyEnum(CU_AUSTRALIA_DOLLAR);
  public static final BJciLonCurrencyEnum cuAustriaSchilling = new BJciLonCurrencyEnum(CU_AUSTRIA_SCHILLING);
  public static final BJciLonCurrencyEnum cuBahrainDinar = new BJciLonCurrencyEnum(CU_BAHRAIN_DINAR);
  public static final BJciLonCurrencyEnum cuBelgiumFranc = new BJciLonCurrencyEnum(CU_BELGIUM_FRANC);
  public static final BJciLonCurrencyEnum cuBrazilCruzeiroReal = new BJciLonCurrencyEnum(CU_BRAZIL_CRUZEIRO_REAL);
  public static final BJciLonCurrencyEnum cuBritainPound = new BJciLonCurrencyEnum(CU_BRITAIN_POUND);
  public static final BJciLonCurrencyEnum cuCanadaDollar = new BJciLonCurrencyEnum(CU_CANADA_DOLLAR);
  public static final BJciLonCurrencyEnum cuCzechKoruna = new BJciLonCurrencyEnum(CU_CZECH_KORUNA);
  public static final BJciLonCurrencyEnum cuChilePeso = new BJciLonCurrencyEnum(CU_CHILE_PESO);
  public static final BJciLonCurrencyEnum cuChinaRenminbi = new BJciLonCurrencyEnum(CU_CHINA_RENMINBI);
  public static final BJciLonCurrencyEnum cuColombiaPeso = new BJciLonCurrencyEnum(CU_COLOMBIA_PESO);
  public static final BJciLonCurrencyEnum cuDenmarkKrone = new BJciLonCurrencyEnum(CU_DENMARK_KRONE);
  public static final BJciLonCurrencyEnum cuEcuadorSucre = new BJciLonCurrencyEnum(CU_ECUADOR_SUCRE);
  public static final BJciLonCurrencyEnum cuEuropeanCurrencyUnit = new BJciLonCurrencyEnum(CU_EUROPEAN_CURRENCY_UNIT);
  public static final BJciLonCurrencyEnum cuFinlandMarkka = new BJciLonCurrencyEnum(CU_FINLAND_MARKKA);
  public static final BJciLonCurrencyEnum cuFranceFranc = new BJciLonCurrencyEnum(CU_FRANCE_FRANC);
  public static final BJciLonCurrencyEnum cuGermanyMark = new BJciLonCurrencyEnum(CU_GERMANY_MARK);
  public static final BJciLonCurrencyEnum cuGreeceDrachma = new BJciLonCurrencyEnum(CU_GREECE_DRACHMA);
  public static final BJciLonCurrencyEnum cuHongKongDollar = new BJciLonCurrencyEnum(CU_HONG_KONG_DOLLAR);
  public static final BJciLonCurrencyEnum cuHungaryForint = new BJciLonCurrencyEnum(CU_HUNGARY_FORINT);
  public static final BJciLonCurrencyEnum cuIndiaRupee = new BJciLonCurrencyEnum(CU_INDIA_RUPEE);
  public static final BJciLonCurrencyEnum cuIndonesiaRupiah = new BJciLonCurrencyEnum(CU_INDONESIA_RUPIAH);
  public static final BJciLonCurrencyEnum cuIrelandPunt = new BJciLonCurrencyEnum(CU_IRELAND_PUNT);
  public static final BJciLonCurrencyEnum cuIsraelShekel = new BJciLonCurrencyEnum(CU_ISRAEL_SHEKEL);
  public static final BJciLonCurrencyEnum cuItalyLira = new BJciLonCurrencyEnum(CU_ITALY_LIRA);
  public static final BJciLonCurrencyEnum cuJapanYen = new BJciLonCurrencyEnum(CU_JAPAN_YEN);
  public static final BJciLonCurrencyEnum cuJordanDinar = new BJciLonCurrencyEnum(CU_JORDAN_DINAR);
  public static final BJciLonCurrencyEnum cuKuwaitDinar = new BJciLonCurrencyEnum(CU_KUWAIT_DINAR);
  public static final BJciLonCurrencyEnum cuLebanonPound = new BJciLonCurrencyEnum(CU_LEBANON_POUND);
  public static final BJciLonCurrencyEnum cuMalaysiaRinggit = new BJciLonCurrencyEnum(CU_MALAYSIA_RINGGIT);
  public static final BJciLonCurrencyEnum cuMaltaLira = new BJciLonCurrencyEnum(CU_MALTA_LIRA);
  public static final BJciLonCurrencyEnum cuMexicoPeso = new BJciLonCurrencyEnum(CU_MEXICO_PESO);
  public static final BJciLonCurrencyEnum cuNetherlandsGuilder = new BJciLonCurrencyEnum(CU_NETHERLANDS_GUILDER);
  public static final BJciLonCurrencyEnum cuNewZealandDollar = new BJciLonCurrencyEnum(CU_NEW_ZEALAND_DOLLAR);
  public static final BJciLonCurrencyEnum cuNorwayKrone = new BJciLonCurrencyEnum(CU_NORWAY_KRONE);
  public static final BJciLonCurrencyEnum cuPakistanRupee = new BJciLonCurrencyEnum(CU_PAKISTAN_RUPEE);
  public static final BJciLonCurrencyEnum cuPeruNewSol = new BJciLonCurrencyEnum(CU_PERU_NEW_SOL);
  public static final BJciLonCurrencyEnum cuPhilippinesPeso = new BJciLonCurrencyEnum(CU_PHILIPPINES_PESO);
  public static final BJciLonCurrencyEnum cuPolandZloty = new BJciLonCurrencyEnum(CU_POLAND_ZLOTY);
  public static final BJciLonCurrencyEnum cuPortugalEscudo = new BJciLonCurrencyEnum(CU_PORTUGAL_ESCUDO);
  public static final BJciLonCurrencyEnum cuSaudiArabiaRiyal = new BJciLonCurrencyEnum(CU_SAUDI_ARABIA_RIYAL);
  public static final BJciLonCurrencyEnum cuSingaporeDollar = new BJciLonCurrencyEnum(CU_SINGAPORE_DOLLAR);
  public static final BJciLonCurrencyEnum cuSlovakKoruna = new BJciLonCurrencyEnum(CU_SLOVAK_KORUNA);
  public static final BJciLonCurrencyEnum cuSouthAfricaRand = new BJciLonCurrencyEnum(CU_SOUTH_AFRICA_RAND);
  public static final BJciLonCurrencyEnum cuSouthKoreaWon = new BJciLonCurrencyEnum(CU_SOUTH_KOREA_WON);
  public static final BJciLonCurrencyEnum cuSpainPeseta = new BJciLonCurrencyEnum(CU_SPAIN_PESETA);
  public static final BJciLonCurrencyEnum cuSpecialDrawingRights = new BJciLonCurrencyEnum(CU_SPECIAL_DRAWING_RIGHTS);
  public static final BJciLonCurrencyEnum cuSwedenKrona = new BJciLonCurrencyEnum(CU_SWEDEN_KRONA);
  public static final BJciLonCurrencyEnum cuSwitzerlandFranc = new BJciLonCurrencyEnum(CU_SWITZERLAND_FRANC);
  public static final BJciLonCurrencyEnum cuTaiwanDollar = new BJciLonCurrencyEnum(CU_TAIWAN_DOLLAR);
  public static final BJciLonCurrencyEnum cuThailandBaht = new BJciLonCurrencyEnum(CU_THAILAND_BAHT);
  public static final BJciLonCurrencyEnum cuTurkeyLira = new BJciLonCurrencyEnum(CU_TURKEY_LIRA);
  public static final BJciLonCurrencyEnum cuUnitedArabDirham = new BJciLonCurrencyEnum(CU_UNITED_ARAB_DIRHAM);
  public static final BJciLonCurrencyEnum cuUnitedStatesDollar = new BJciLonCurrencyEnum(CU_UNITED_STATES_DOLLAR);
  public static final BJciLonCurrencyEnum cuUruguayNewPeso = new BJciLonCurrencyEnum(CU_URUGUAY_NEW_PESO);
  public static final BJciLonCurrencyEnum cuVenezuelaBolivar = new BJciLonCurrencyEnum(CU_VENEZUELA_BOLIVAR);
  public static final BJciLonCurrencyEnum cuNul = new BJciLonCurrencyEnum(CU_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonCurrencyEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonCurrencyEnum DEFAULT = cuArgentinaPeso;

  public static final BJciLonCurrencyEnum make(int ordinal) 
  {
    return (BJciLonCurrencyEnum)cuArgentinaPeso.getRange().get(ordinal, false);
  }

  public static final BJciLonCurrencyEnum make(String tag) 
  {
    return (BJciLonCurrencyEnum)cuArgentinaPeso.getRange().get(tag);
  }

  private BJciLonCurrencyEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
