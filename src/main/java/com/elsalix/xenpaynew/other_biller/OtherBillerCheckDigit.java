/*
 * Routes a check-digit request to the validator for a biller code. One validator of each kind is
 * built in the constructor and reused for every call, so any state those validators keep in fields
 * carries over between requests. checkDigit compares the code by exact, case-sensitive string
 * equality and returns the chosen validator's message, while checkAmount ignores its arguments.
 */
package com.elsalix.xenpaynew.other_biller;

import java.text.ParseException;

public class OtherBillerCheckDigit {
  private CableLink cableLink;
  private BayanTel bayanTel;
  private EasternTelecom easternTelecom;
  private ManilaWater manilaWater;
  private Maynilad maynilad;
  private PrimeWater primeWater;
  private SkyHomeZPDee skyHomeZPDee;
  private SUBIC_WATER subic_water;
  private Meralco meralco;
  private VECO veco;
  private PlanetCable planetCable;
  private Globe globe;
  private SmartSun smartSun;
  private PLDT pldt;
  private EasyTrip easyTrip;

  /**
   * Every validator is created here, even when only one biller is ever checked.
   */
  public OtherBillerCheckDigit() {
    this.cableLink = new CableLink();
    this.bayanTel = new BayanTel();
    this.easternTelecom = new EasternTelecom();
    this.manilaWater = new ManilaWater();
    this.maynilad = new Maynilad();
    this.primeWater = new PrimeWater();
    this.skyHomeZPDee = new SkyHomeZPDee();
    this.subic_water = new SUBIC_WATER();
    this.meralco = new Meralco();
    this.veco = new VECO();
    this.planetCable = new PlanetCable();
    this.globe = new Globe();
    this.smartSun = new SmartSun();
    this.pldt = new PLDT();
    this.easyTrip = new EasyTrip();
  }

  /**
   * Codes are tried in order and the first match wins; an unknown code returns "OTHER_BILLER" and
   * a null code throws NullPointerException. MERALCO goes only to the 10-digit account check, not
   * to the reference or amount checks. The account number is passed on unchanged, so each
   * validator does its own dash stripping and length test.
   */
  public String checkDigit(String accountNo, String billerCode) throws ParseException {

    return (billerCode.equals("CABLELINK")) ?
        cableLink.checkDigitCableLink(accountNo) :
        (billerCode.equals("ICC")) ?
            bayanTel.checkDigitBayanTel(accountNo) :
            (billerCode.equals("EASTERNTELECOM")) ?
                easternTelecom.checkDigitEasternTelecom(accountNo) :
                (billerCode.equals("MANILAWATER")) ?
                    manilaWater.checkDigitManilaWater(accountNo) :
                    (billerCode.equals("MAYNILAD")) ?
                        maynilad.checkDigitMaynilad(accountNo) :
                        (billerCode.equals("PRIMEWATER")) ?
                            primeWater.checkDigitPrimeWater(accountNo) :
                            (billerCode.equals("SKYCABLE")) ?
                                skyHomeZPDee.checkDigitSkyHomeZPDee(accountNo) :
                                (billerCode.equals("SUBICWATER")) ?
                                    subic_water.checkDigitSubicWater(accountNo) :
                                    (billerCode.equals("VECO")) ?
                                        veco.checkDigitVECO(accountNo) :
                                        (billerCode.equals("MERALCO")) ?
                                            meralco.checkDigitMERALCO(accountNo) :
                                            (billerCode.equals("PLANETCABLE")) ?
                                                planetCable.checkDigitPlanetCable(accountNo) :
                                                (billerCode.equals("GLOBE")) ?
                                                    globe.checkDigitGlobe(accountNo) :
                                                    (billerCode.equals("SMART")) ?
                                                        smartSun.checkDigitSMARTSUN(accountNo) :
                                                        (billerCode.equals("PLDT")) ?
                                                            pldt.checkDigitPLDT(accountNo) :
                                                        (billerCode.equals("EASYTRIP")) ?
                                                            easyTrip.checkDigitEasyTrip(accountNo):
                                                            "OTHER_BILLER";
  }
  /**
   * Returns "OK" for any account, biller and amount; no biller-specific amount rule is applied
   * here.
   */
  public String checkAmount(String accountNo, String billerCode, String amount) {

    String isOk = "OK";

    return isOk;
  }
}
