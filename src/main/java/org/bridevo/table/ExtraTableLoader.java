/*
 * Supplies a second string of trigram counts and loads it through BaseTableLoader.fill. The group
 * format, the letter indexing and the weight-to-count rule are all defined there, so a change to
 * fill changes both loaders. The string is a run of space-separated groups: two leading letters,
 * then alternating third letters and weight characters. Each weight character w becomes the count
 * round(1.25^(w - '0')); for example '?' is 15 above '0', and 1.25^15 ≈ 28.4 gives 28. The class
 * holds no state, and loading both strings into one table is up to the caller.
 */
package org.bridevo.table;

/**
 * Trigram counts of the letter pairs n* to z*.
 */
class ExtraTableLoader {
    // Groups "xy" + (letter, weight) pairs: the trigram x-y-letter counts about 1.25^(weight - '0')
    // among the words of an English word list (trigrams seen fewer than 10 times are left out).
    private static final String DATA = "nabEcDdAe?f:gCiBk<lKmCnFpCrGsDtLuAv@w; nba=e?o?r;u= ncaCeNhJiIlDoHrBtEuByE "
            + "ndaGb@c<eNf=h;iKlFm>n;oFp>rCsIuEw=y= neaDb;cDdLeDfAgBi=lEmBnCo@p;q;rKsPtGuBv=wCxAyC "
            + "nfaBeDiDlCoDrAuB ngaAb;eKh?iFlIoBrDsKt?uDy; nhaBe@i=o@u; "
            + "niaEb?cIeFfEgDh;l=mCnMoBpBq<sJtIu>v@zG nje;o>uA nka;eFiElAn<r:sDy= nla?e?iDo=yA nma?eBo; "
            + "nnaBeHiGoDu?y? nobBcAd=e<f;g@i@lBmEnGo@p?rFsEtFuEvAwD npa=i;l>o>r? nquD nra<eBi=o>u; "
            + "nsaDcDeIf@hBiIl?m@n<oDpDtIuFw< ntaKeNhGiMlHm=oFrJsLuCw:y? "
            + "nuaAc=d<e?f>g;i<l?mDn?o<p;r@s@tC nvaAeFiCo@u; nwa?i=o< nym> nza; "
            + "oacAdFf:g;k=l@m=n@p;rGsAtFx: obaAbDeBiCj=lCn:o@sEt>u; ocaGcCeChCiDkJl<oBrCtBuC "
            + "oda=c=dCeGg@iFl@oBsCuBw:yA oedAi;n<r=sEt; ofa;eAfFiAo<s<tA ogaBeDgEiHl>m:nAo=rHsAuAyD "
            + "ohe=i<o: oic?dCf:lEnHr<sEt@ oje< oka;eGiBsA olaFdGeIf=iJk=lJm<oJsBtAuDvByB "
            + "omaGbFeJf?iImHn>oBpJsDy> onaKb;cHdHeLfFgHh;iLj@k?l>m=nDoGp?q=r<sQtJu>vEw;yB "
            + "ooc=dHe<fDg;i<kGlEmEnGpDrCsDtHv;z@ opaCeHhFiElAoEpGrAsEtBuAy? oqu@ "
            + "oraJbBcEdHeKgEiKkGl?mInGoEpCrFsLtLu=w>yF osa?cBeIh@iHm?o@pDsGtJu>y= "
            + "otaEb<cAeHhHiHl?oEr>sEtGu=y> oubAcCd@e:gFlBnLpBrIsOtL ovaAeMiCo; "
            + "owa@b@dAeHh;iDlDm<nHp=sFt< oxe@iCy= oyaAe@i=s@ oze@i= "
            + "pab=cFd@e:gAiClFm<nHpBrLsFtIu>v:w?yB pbo< pco: pda: peaFcHdJeCf;g:lEnJo<p>rOsFtFw> "
            + "phaEeGiGl;oHr?s?yD pia@cFdBeHgAk<lEm<nKo>p@rEsCtG plaKeJiIoFuEy@ pme= pne<o; "
            + "poc@d>e=g=iEk@lHm?nFoDpCrIsJtFuCv:w@x: ppa@eJiGlEoDrEy> praEeNiJoNu> psa;eAh<iAo<t?u=yB "
            + "pta?eBiHoBs@uB pub@d=f;g<lGm?nDp=rFsBtE pwa; pyr= quaJeJiJo@ "
            + "rabGcKdHfDgHh;iIj:k?lJmInNpJrBsHtOu@vGwDyEz@ rbaDeCiDl>oEr>s<u? rcaAeFhIiCl@oCr;uD "
            + "rda@eGh:iGlAo@r@sHu; reaMbDcLdNeJfIgGhDiDj@k;lImHnJoDpJqArGsPtKu>vHwEx=y> "
            + "rfa>eBi>l;o?s:u@ rgaDeGiDl?o?r=u<y< rha?eAi;o@y; riaJbFcKdGeMfFgGk<lFmGnOoGpGsJtJuAvFzI "
            + "rja; rka>eEiCl;sD rlaBd;eCiEoAs>yC rmaGeFiHl;oDsCu@ rnaFeGiFm<o?sDu; "
            + "roaFbEcGdEe=fEgGh;iCj;kAlGmGnJoIpIr@sItHuKvFwHx=y> rpa@eCh?i@l@oCrBs=u; rqu> "
            + "rraFeIh=iIoFuByC rsaBc;eIhDiFoCpAtEu? rtaFb;c;eIg<hHiKlBm>n=o@r>sFuCw=y> "
            + "rua<bCcFdDeAf?g@iCl@mFnFpDsHtA rvaCeFiDo; rwa@e=o?r; rye;i@l;m>n;o;p>s? "
            + "sabAcBdBf@gBiBk;lGm@nGpBrDsAtEuAvBw@y> sba=e<o; scaIeGhFiEl>oJrJuF sdi; "
            + "seaFb>cGdKeDf<g>h<i<lHmGnIpAq@rJsNtEu<v@w?xAy= sfa:e;i@o;u? sgr=u< "
            + "shaIb=c:eLiKlBm@n?oJrDt<uBw;y> sia@bDcEdGeGfBgFlEmDnLoJp>r>sFtIvGx<zC ska<eDiFs>u=yA "
            + "slaFeEiFoDuByJ smaFeCiDoDsAu@ snaDeGiBoEu? soa>b?cCd>f>lHmEnGo>pArGs:t=uEw; "
            + "spaGeJhBiIlEoIrFs;uAy: squG sre?u; ssaFb=eLf;h:iLlCm>nBoEp<t=uCw<y> "
            + "staNb=eOf>hBiOlEm?n;oKp<rNsLuGw?yC suaAbIcCe>fAg>iAlDmDnDpHrIsB swaEeDiDoA sycBl?mAnCs= "
            + "tabIcEd<f<gEiHkClKmDnJpBrJsEtLu?v:w<x@y< tba@i<o>r= tca>hJo< tdo< "
            + "teaGb>cDdQeGf?g@lImFnMo?pBrRsOt@u=w>x? tfa:i=o<uC tga< thaCb;eMf?iHlAm?oHp:rHsFuBw@yA "
            + "tiaHbBcNdAeLfHgDlHmHnRoSpDq>rCsHtHvLzE tla>eJiEo;yI tma@eDo< tneD "
            + "toa>b;cDd>e@f<gAi@k=lCmFnHoDpFrNsBtAuEwCx? tpo;r: traOeJiMoKuJyD tsc;e<h?i>m>t@ "
            + "ttaCeMiIlFoDr?y? tuaFbAc=dDe;f=i=lBmCnCo@p@rKsBtC twaAeAiDo? tyi;l@m;pDr? tze>i< "
            + "uab<c<dAg:i<lHnArEs>tFv; uba=bDc=d;e@iAj=lDm?o;r=sEtAu; uca?cAeChDiCkHo:r:tGu; "
            + "uda<dCeFgEiFs@ uea?b:dBe?lBnDrBsGtB uffHl:t: ugaAe@gEhGi;l;n:s?u> "
            + "uic@dAe?lDnEp;rBsEtFv=z: uke> ulaKcAd=eEf?gAiBk@lJm=nCoApAsDtHu;v: umaCbHeEiDmFn>o>pGsFu> "
            + "unaEbDcKdMeEfDgFhAiHkFlBm@nDo=pBq;rCsHtJwA uor?t>uC upa;b:eGh?iAlBo;pEr>sDtC "
            + "uraGbDcBdBeLf@gEiIk>lCm>nGo@pBrFsGtEu:v@y< usaAb;c@eKhGiHkAlInDp@sEtJu< "
            + "utaDb=c@d<eHf=g:hEiIl@m=oDp=rCsGtGu>w<z< uve> uxu; uzzA vab?cBd<gAi>lGm<nEp>rCsBtFu; "
            + "vea<dFg<i>lJm=nKrOsJtAy? viaCb=cCdCeDg@i;lEnHoBrAsGtEvA vocCi@k>lErCt@u@w=y= vulB vvi: "
            + "wab;c<d?f:gAiBk>lEm;nBrIsDtFv>x<yF wba;o> wde<i<l;r; weaEb>dEeFiBlFn<rGsAt< wfu; "
            + "whaAeEiFoB wic=d@e>f<gAlCm<nJp<r@sCtDv;z; wki; wleAi>s? wne@i@sC wol<mCn=oErIu; "
            + "wra?eAiDo? wse<i< xac<g;m>t= xca:e?i>l=o<r;u; xec>dAm=n:r>sD xha<i<o: "
            + "xia:c?d=e=l;m=nAo<s?t< xon:r= xpa>eDi;lBoAr>u; xteBi?o<rDu< xua<r; xvi; xxi:x: "
            + "yac>l?n>rAw; yba=e?o= yca;e;hBlBo> yda;rB yea>dDl?rBsA yfu: yga;o; yho? yie:nJs; "
            + "yla<e>i@l?o< yma@b<eAi:m:n<o>p@ yna?c@e=o<t< yod:g;n>r;u? ypeDh?i=n;oAt> yra?i?o> "
            + "ysa;e<iBtD yte?h@i< ywa?o= yze< zan;r?tF zedIl;n@rDsJ zieCl<nJp< zleBi= zon>o< zza<e?i@lC";

    /**
     * Writes into whatever table is passed. Nothing here clears it or checks which pairs it
     * already holds, so whether a call after BaseTableLoader.load merges or replaces counts
     * depends on TrigramTable.setCount. Each step in weight multiplies the count by 1.25: weight
     * '<' (12) gives 1.25^12 ≈ 14.6, rounded to 15, and '0' gives 1. A weight character below '0'
     * gives a negative exponent, so '/' yields 0.8, which rounds to 1, and ',' yields 0.41, which
     * rounds to 0.
     */
    static void load(TrigramTable table) {
        BaseTableLoader.fill(table, DATA);
    }
}
