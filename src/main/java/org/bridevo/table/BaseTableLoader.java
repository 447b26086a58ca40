/*
 * Fills a TrigramTable from a space-separated text table. Each group names two leading letters,
 * then alternates third letters with one-character weights, and fill turns each pair into a count
 * of 1.25 raised to the weight. ExtraTableLoader passes its own string through the same fill, so
 * both strings share one format and one decoding. The loader keeps no state of its own.
 */
package org.bridevo.table;

/**
 * Trigram counts of the letter pairs a* to m*.
 */
class BaseTableLoader {
    // Groups "xy" + (letter, weight) pairs: the trigram x-y-letter counts about 1.25^(weight - '0')
    // among the words of an English word list (trigrams seen fewer than 10 times are left out).
    private static final String DATA = "abaBbFd=eBiGlNn:oFrBsDuBy? acaCcHeIhIiHkMl?oBq@rCs?tKuByB "
            + "adaBb=c;dFeJf:g<h<iHjBlAmCoDrCsFuAvDw=y> aed=m;r?s? afa:eAfGi;l:o:tE "
            + "agaBeLgGiFl>m=nDoErBsAuA aha>e<o;s> aic;dDg@lImAnLrHsDtCv; aja:o< aka;eIiEs@ "
            + "alaFb<cBd@eIf?g>iNkDlOmCoEpAr;sJtGuCv@yB amaEbGeIiHl:mFn=oEpHr<sDu>y; "
            + "anaGcLdMeHgKh=iJkHl?nHoEq?sKtOuAv<y?z; apaCeGhHiEl@oCpKr>sEtDy; aqu@ "
            + "araIbFcHdLeJf@gEiMj:kGlEmHnEoEpDq;rJsHtKv@w;yG asaAcDeHhIiGkAm?oApDsLtMuAy> "
            + "ataFb:cFeSf<hJiSm;n;oKrFsGtJuFy< aucBdCgDlCnEp:rAsDtF avaDeJiFoC awaBb<d<e@f;i>k@lAnBsA "
            + "axe@iB aya>b<d;eDf;iCl;m=o?sFw= aza<eCiAo=z@ babBcHd>gAi>k:lHnGp;rIsFtGu;y< bbeEiElEo;y? "
            + "bco< bdi;u= beaFc?dGeBf?g@h@i:lGnCq:rJsEtDv:w=y; biaAb=cAdAeCf=g@k<lInGoArCsBtGv; bje?u; "
            + "blaGeOiHoGuDyH bme;i< bno; boaGb@dAg?i?lDm@nEoGrFs@tBuDwAxAyA braHeGiHoGuC bscAeBi>o?tDu: "
            + "bta;e;r= bucAd?f>gAi>lFm?nCrGsFtFz; bys<t: cabDc@dDf<g<k>lMmEnIpGrKsHtMuBvB "
            + "cca@eCi?l>oCr;uD ceaBb;dHe=f=iBlEmBnJpErHsLt@w; chaKb>d:eNiLl@mBn@oHrBs>t;uDw;y@ "
            + "ciaHb;c:dEeFfBlDm<nIoEpDrDsFtGv?z@ ckaAbAd:eKf:h=iHlFm<n@o@p?r=sJt=u<w=y@ claHeHiFoGuE "
            + "coaDb=cDdBe?f=gAh?iAlImMnPoDpFrJsDtCuIvCwAy;z: cqu@ craJeJiIoIuGyA ctaDeGiMl=n;oGrCsFuF "
            + "cub@d>e>f=i=lImEn=o;pBrIsEtE cycBt: dabAc>d=g?iAlCmBnEp=rCs?tFu>w;yAz; dba@l:o;r; dca@u: "
            + "dda;eFiDlFy= deaEbDcIdKeBfGg=h=i=lGmGnKo@pGrOsLtFvDw>x< dfa<i;u< dgeHiBm; dhe>o> "
            + "diaGb>cId?eHfDgClCmBnMoDp?rCsOtHu>vEzC djo:uA dla<eIiEo>yF dma=e;iBo> dna;eC "
            + "docBd=e?gBi<lCmDnCoAp<rDs@t>uCv;wGx;z; dpa<i; draGeEiEoGuBy> dsh>i=l:m<o;tA dth= "
            + "dua?b:cGe?lEmAn?o;p>r>sA dva=eAi= dwa?e<i@o= dyi>n>s; "
            + "eabCcFdKf@g@kGlHmFnFpCrKsJtJuAvDw<z; ebaDb;eAi@l=oCrCuB ecaFc=eGhEiGkGlDoIrEtMuEy: "
            + "edaCb:dAeHgCiJlDn?oCr@sDuDy< eeb>c@dHf=h;i?kClEmBnFpGrGsFtFv>w;z@ "
            + "efaCeEfCiFl@oDrBs=t@uFy; egaGeCgAiEl>m:n;oBrDuB ehaAeDi=oBu; eigEl<m:nFr=sBtAvA "
            + "eja<e=o;u= eke@i=s< elaFb;c=dDeLf@iKlLm;oFp@sGtBuAv?yJ emaHbGeJiHl<m;n?oHpGs@uA "
            + "enaHcLdLeLf@gEh=iIj;lBm:nCoEp;r?sLtRuDv@z; eoc@d<g>l@nCp@rAs=t=uC "
            + "epaEeFh@iElDoDpArFsBtGuB equG eraMbGcIdDeNfFgFhBiNj>k@lGmInIoHpGrHsStJuAvHwCyG "
            + "esaBcHeGhEiHk:m?oDpGq<sRtRuCw< etaGb>cBeJf;hEiJl<oDrHsItIuAw<yA eud;m=n;p>rCs;t@v< "
            + "evaEeJiGoD ewaDd<eDh;iBl;oBr<sC exaCcEeDhAiDo?pItGu@ eyb<eCi>m;sC eze?i;z< "
            + "fab?cFiBk:lDm@nBrCsBtCu?v< feaBcEdDeAi@lAm<nCrIsDtAu; ffa>eGiGlDo?r=sCu>y; "
            + "fia>b<cHdAeIf;gClEnIrFsEtCxAz; flaHeGiEoFuFy@ foa;c>g?i=lCn=oDrLs;uCw:x> fraGeFiEoEu@ "
            + "fteDiBsAy; fuc;d;e;g<lKm>nDrDsDt>z< fyiD gab@d=gAi@lEmCnFp=rGsBtIu>w;z> gbo; "
            + "gea@dIe?h:i;lBmAnJoDrJsJtCy; gga?eGiFlEo;r?y= gha=b=eAi=l;n:oAs?tL "
            + "gia?bAcDd<eFg>l@m>nKo@r@sGtBv>z> glaEeHiFoEu?yG gmaAe@ gnaDeDiDoBs= "
            + "goa?b=d@e>g>i>l?nEoBrCs?tBu?v> graMeHiEoGuC gsh;t> gth= guaCeEiElDm>nAo:rCsAt> gwa: "
            + "gym;r; habDcAdAe;f>gAiDk?lGmEnJpCrJsEtDuAv?w@y>z> hba=o@ "
            + "heaKcBdJeFf;iBlFmEnFoAp;rMsLtEw>x; hfu@ hho; hia<bAcFd?eHf>gAk<lGmAnLo?pGrEsFtDv?z? "
            + "hleAi>o?yB hma@eB hne@i=o= hoa@bAc?d@eAgAi<k;lHmFnGoHpDrJsEtDuHv?wC hraBeBiDoGu? hst; "
            + "hta<eEf<h>iBl?n:sD hub<c?d;f=g<l;mFnDrCsBt@ hwa@e:o; hydAl:m<pDsAt; "
            + "iabCcAd;gAlKm=nIrDsCtJ iba>bCeEiElGr@uC icaNc<eIhAiJkKlAoCrBsHtGuEy= "
            + "idaDdDeLgBiGlBn>o?sDu>w<y; iec?dIfAg<lBnHrNsRtCu;vDw@ ifeDfEiJl>o>tEu?yF "
            + "igaFeCgEhLiDl;m?nHo@rCs?uB ihi; ika;eDi? ilaFb=c;dDeJf=g:iLk@lLm?oDsEtDu;v;yG "
            + "imaGbCeHiHl;mFn;oApKsBu@ inaLb<cKdLeOfHgXhBiJj>kHl?m<nFoEp<q?sLtNuDvFw<y= "
            + "ioc=d=g>lCm:nSp=rBs@tAuJ ipaCeEh?i@lCm:o>pGr=sEtCu< iquE "
            + "iraDb;cEdCeIg;iEk>lBmBoAp=rEsCtEu:w;y< isaGb?cId@eKfAg@hLiHj;kBlBmJoFpGq=r@sItPu? "
            + "itaKcEeKf;hFiMl?n;oFrAsFtIuGyLz> iumE ivaFeNiHoA ixe@i<t= izaFeNiIo=zC jab;cDg:i:m;u;w;y< "
            + "jecDl<r=s;t;w; jig=n>t; joc=g:iAl=r<u@y@ judBg?i;m=nArAsA kab@d<g>l<r;s;t> kbi;o> kda: "
            + "kedJeAl@nFo:rKsFtGw;yC kfi: kha;o= kic=d?eGlBm<nLp;r<s?t? kleFiBu<y> kma? kna=eBi@oC "
            + "kon;o;u= kra<o= ksh>l;t@ kul=p> kwa= labFcHdDe;gDiEk=l;mHnKpCrJsItNuDvBwAx>yGzA lba=i;o@ "
            + "lca>e:hAi<o>u= ldeFf;iBl<o>r;sB leaIb@cIdNeEf@gGi=l@mEnIo<pBrLsOtIu<vDw?xCy@ lfe;i@u? "
            + "lga@e?i; lho< liaFbEcJdDeKfFgHkAl=mGnPoEpDq@r<sKtLvDzK lka;e@i@s@ "
            + "llaIb?d<eLf>h;iLoIp<sHuEyM lma=eAi@o<s= lneC loaEbBcGdBe;f<gKiAl=m@nGoGpEq?rFsFtFuGvAwIyB "
            + "lpa?e<h>i>t; lro: lsa<e>iAt@ lta?eFh@iFo:rAsAu?y= lua>bAcCdBeCf<gAi>l<mFnDo>p;rCsGtFx= "
            + "lva>eEi> lwa; lya:c>g>h;i?m<n;p=s@t?w<z= mab=cEdBgEh=iEj<kBlGm?nLp<rJsGtLu;x?y>z< "
            + "mbaDeGiDlGoDrBs@uA meaDb<c>dIe<g@lFmBnOo<rKsHtHw> mfo> mia@cGdEeEf=gBlGm>nNrBsLtHx:zB "
            + "mle>i<y; mmaDeIiFoDuCy= mna?e?iA moa:b@c@dEg@i?k=lDm>nJoDp>rIsCtGuGv? "
            + "mpaGeIhBiElHoGrEsCtDuCy; mro< msi;t? muc>d?f=g>lGm?nDrBsEtD mys=";

    /**
     * Passes this class's own string into the table the caller supplies; nothing here clears
     * counts already in it.
     */
    static void load(TrigramTable table) {
        fill(table, DATA);
    }

    /**
     * Takes any string in the same format, which is how ExtraTableLoader reuses it; only the table
     * changes as a result.
     */
    static void fill(TrigramTable table, String data) {
        for (String group : data.split(" ")) {
            // Starts after the two leading letters and steps over (letter, weight) pairs. i + 1 <
            // length stops before a dangling character, so an odd-length group ignores its last
            // letter, and a group of two or fewer characters sets nothing. Example: a group of
            // length 6 visits i = 2 and i = 4.
            for (int i = 2; i + 1 < group.length(); i += 2) {
                // Letters map to indexes by subtracting 'a' (0 to 25 for lowercase) and weights by
                // subtracting '0'. Example: the group "abcA" calls setCount(0, 1, 2, 44), since
                // 'A' - '0' is 17 and 1.25^17 ≈ 44.4 rounds to 44; a weight ':' gives 1.25^10 ≈
                // 9.3, so 9. Counts fit the short cast only up to weight '^' (46, about 28,700),
                // because 1.25^47 passes 32767.
                table.setCount(group.charAt(0) - 'a', group.charAt(1) - 'a', group.charAt(i) - 'a',
                        (short) Math.round(Math.pow(1.25, group.charAt(i + 1) - '0')));
            }
        }
    }
}
