package net.seltera.dathkg_reborn.data;

import net.seltera.dathkg_reborn.interfaces.HKGIcon;

/**
 * The constant name is part of the data. Renaming or re-casing a constant changes the asset file
 * it loads, and every underscore in a name becomes a directory level in that file's path.
 */
public enum HKGInternalIcon implements HKGIcon {
  /**
   * Lomore group: each token is a base token with "lm" appended, so ":)" becomes ":)lm". Images
   * resolve under faces/lomore/, for example LOMORE_DEAD maps to faces/lomore/dead.gif.
   */
  LOMORE_DEAD("xx(lm", HKGIconType.LOMORE),
  LOMORE_SMILE(":)lm", HKGIconType.LOMORE),
  LOMORE_CLOWN(":o)lm", HKGIconType.LOMORE),
  LOMORE_CLOWN2(":o)2lm", HKGIconType.LOMORE),
  LOMORE_CLOWN3(":o)3lm", HKGIconType.LOMORE),
  LOMORE_CLOWN4(":o)4lm", HKGIconType.LOMORE),
  LOMORE_FROWN(":-(lm", HKGIconType.LOMORE),
  LOMORE_CRY(":~(lm", HKGIconType.LOMORE),
  LOMORE_WINK(";-)lm", HKGIconType.LOMORE),
  LOMORE_ANGRY(":-[lm", HKGIconType.LOMORE),
  LOMORE_DEVIL(":-]lm", HKGIconType.LOMORE),
  LOMORE_BIGGRIN(":Dlm", HKGIconType.LOMORE),
  LOMORE_OH(":Olm", HKGIconType.LOMORE),
  LOMORE_TONGUE(":Plm", HKGIconType.LOMORE),
  LOMORE_KISS("^3^lm", HKGIconType.LOMORE),
  LOMORE_WONDER("?_?lm", HKGIconType.LOMORE),
  LOMORE_AGREE("#yup#lm", HKGIconType.LOMORE),
  LOMORE_HEHE("#hehe#lm", HKGIconType.LOMORE),
  LOMORE_LOVE("#love#lm", HKGIconType.LOMORE),
  LOMORE_SURPRISE("#oh#lm", HKGIconType.LOMORE),
  LOMORE_ASS("#ass#lm", HKGIconType.LOMORE),
  LOMORE_SOSAD("[sosad]lm", HKGIconType.LOMORE),
  LOMORE_GOOD("#good#lm", HKGIconType.LOMORE),
  LOMORE_HOHO("#hoho#lm", HKGIconType.LOMORE),
  LOMORE_KILL("#kill#lm", HKGIconType.LOMORE),
  LOMORE_ATAT("@_@lm", HKGIconType.LOMORE),
  LOMORE_ADORE("#adore#lm", HKGIconType.LOMORE),
  LOMORE_WONDER2("???lm", HKGIconType.LOMORE),
  LOMORE_BANGHEAD("[banghead]lm", HKGIconType.LOMORE),
  LOMORE_BOUNCER("[bouncer]lm", HKGIconType.LOMORE),
  LOMORE_FLOWERFACE("[flowerface]lm", HKGIconType.LOMORE),
  LOMORE_SHOCKING("[shocking]lm", HKGIconType.LOMORE),
  LOMORE_PHOTO("[photo]lm", HKGIconType.LOMORE),
  LOMORE_YIPES("[yipes]lm", HKGIconType.LOMORE),
  LOMORE_369("[369]lm", HKGIconType.LOMORE),
  LOMORE_SLICK("[slick]lm", HKGIconType.LOMORE),
  LOMORE_DIU("fucklm", HKGIconType.LOMORE),
  LOMORE_DIU2("fuck2lm", HKGIconType.LOMORE),
  /**
   * The name carries "LM", so this constant's file is faces/lomore/kill2lm.gif rather than
   * kill2.gif, even though its token follows the usual "#kill2#" plus "lm" shape.
   */
  LOMORE_KILL2LM("#kill2#lm", HKGIconType.LOMORE),
  LOMORE_OFFTOPIC("[offtopic]lm", HKGIconType.LOMORE),

  /**
   * Alpaca group, with "al" appended and files under faces/alpaca/. Each token is written out
   * literally rather than built from a base token plus suffix, so a token can differ from the
   * pattern, as ALPACA_DIU's does.
   */
  ALPACA_CRY(":~(al", HKGIconType.ALPACA),
  ALPACA_OH(":Oal", HKGIconType.ALPACA),
  ALPACA_TONGUE(":Pal", HKGIconType.ALPACA),
  ALPACA_AGREE("#yup#al", HKGIconType.ALPACA),
  ALPACA_DONNO("#ng#al", HKGIconType.ALPACA),
  ALPACA_HEHE("#hehe#al", HKGIconType.ALPACA),
  ALPACA_LOVE("#love#al", HKGIconType.ALPACA),
  ALPACA_SURPRISE("#oh#al", HKGIconType.ALPACA),
  ALPACA_CHICKEN("#cn#al", HKGIconType.ALPACA),
  ALPACA_ASS("#ass#al", HKGIconType.ALPACA),
  ALPACA_SOSAD("[sosad]al", HKGIconType.ALPACA),
  ALPACA_GOOD("#good#al", HKGIconType.ALPACA),
  /**
   * The token keeps a capital L, but the file name is lowercased: ALPACA_HOHOL maps to
   * faces/alpaca/hohol.gif and ALPACA_HOHOR maps to faces/alpaca/hohor.gif, so the two differ only
   * by their last letter.
   */
  ALPACA_HOHOL("#hohoL#al", HKGIconType.ALPACA),
  ALPACA_HOHOR("#hohoR#al", HKGIconType.ALPACA),
  ALPACA_KILL("#kill#al", HKGIconType.ALPACA),
  ALPACA_BYE("#bye#al", HKGIconType.ALPACA),
  ALPACA_Z("Z_Zal", HKGIconType.ALPACA),
  /**
   * "ATAT" in a name is replaced by "@", so this maps to faces/alpaca/@.gif.
   */
  ALPACA_ATAT("@_@al", HKGIconType.ALPACA),
  ALPACA_ADORE("#adore#al", HKGIconType.ALPACA),
  ALPACA_WONDER2("???al", HKGIconType.ALPACA),
  ALPACA_BANGHEAD("[banghead]al", HKGIconType.ALPACA),
  ALPACA_BOUNCER("[bouncer]al", HKGIconType.ALPACA),
  ALPACA_BOUNCY("[bouncy]al", HKGIconType.ALPACA),
  ALPACA_FLOWERFACE("[flowerface]al", HKGIconType.ALPACA),
  ALPACA_SHOCKING("[shocking]al", HKGIconType.ALPACA),
  ALPACA_PHOTO("[photo]al", HKGIconType.ALPACA),
  ALPACA_FIRE("#fire#al", HKGIconType.ALPACA),
  ALPACA_YIPES("[yipes]al", HKGIconType.ALPACA),
  ALPACA_369("[369]al", HKGIconType.ALPACA),
  ALPACA_BOMB("[bomb]al", HKGIconType.ALPACA),
  ALPACA_SLICK("[slick]al", HKGIconType.ALPACA),
  ALPACA_DIU("#alfuckal#", HKGIconType.ALPACA),
  ALPACA_NO("#no#al", HKGIconType.ALPACA),
  ALPACA_KILL2("#kill2#al", HKGIconType.ALPACA),

  /**
   * Ghost group, with "g" appended and files under faces/ghost/. For example GHOST_ANGEL has token
   * "O:-)g" and maps to faces/ghost/angel.gif.
   */
  GHOST_ANGEL("O:-)g", HKGIconType.GHOST),
  GHOST_DEAD("xx(g", HKGIconType.GHOST),
  GHOST_SMILE(":)g", HKGIconType.GHOST),
  GHOST_CLOWN(":o)g", HKGIconType.GHOST),
  GHOST_FROWN(":-(g", HKGIconType.GHOST),
  GHOST_CRY(":~(g", HKGIconType.GHOST),
  GHOST_WINK(";-)g", HKGIconType.GHOST),
  GHOST_ANGRY(":-[g", HKGIconType.GHOST),
  GHOST_DEVIL(":-]g", HKGIconType.GHOST),
  GHOST_BIGGRIN(":Dg", HKGIconType.GHOST),
  GHOST_OH(":Og", HKGIconType.GHOST),
  GHOST_TONGUE(":Pg", HKGIconType.GHOST),
  GHOST_KISS("^3^g", HKGIconType.GHOST),
  GHOST_WONDER("?_?g", HKGIconType.GHOST),
  GHOST_AGREE("#yup#g", HKGIconType.GHOST),
  GHOST_DONNO("#ng#g", HKGIconType.GHOST),
  GHOST_HEHE("#hehe#g", HKGIconType.GHOST),
  GHOST_LOVE("#love#g", HKGIconType.GHOST),
  GHOST_SURPRISE("#oh#g", HKGIconType.GHOST),
  GHOST_CHICKEN("#cn#g", HKGIconType.GHOST),
  GHOST_ASS("#ass#g", HKGIconType.GHOST),
  GHOST_SOSAD("[sosad]g", HKGIconType.GHOST),
  GHOST_GOOD("#good#g", HKGIconType.GHOST),
  GHOST_HOHO("#hoho#g", HKGIconType.GHOST),
  GHOST_KILL("#kill#g", HKGIconType.GHOST),
  GHOST_BYE("#bye#g", HKGIconType.GHOST),
  GHOST_Z("Z_Zg", HKGIconType.GHOST),
  GHOST_ATAT("@_@g", HKGIconType.GHOST),
  GHOST_ADORE("#adore#g", HKGIconType.GHOST),
  GHOST_WONDER2("???g", HKGIconType.GHOST),
  GHOST_BANGHEAD("[banghead]g", HKGIconType.GHOST),
  GHOST_BOUNCER("[bouncer]g", HKGIconType.GHOST),
  GHOST_BOUNCY("[bouncy]g", HKGIconType.GHOST),
  GHOST_OFFTOPIC("[offtopic]g", HKGIconType.GHOST),
  GHOST_CENSORED("[censored]g", HKGIconType.GHOST),
  GHOST_FLOWERFACE("[flowerface]g", HKGIconType.GHOST),
  GHOST_SHOCKING("[shocking]g", HKGIconType.GHOST),
  GHOST_PHOTO("[photo]g", HKGIconType.GHOST),
  GHOST_FIRE("#fire#g", HKGIconType.GHOST),
  GHOST_YIPES("[yipes]g", HKGIconType.GHOST),
  GHOST_369("[369]g", HKGIconType.GHOST),
  GHOST_BOMB("[bomb]g", HKGIconType.GHOST),
  GHOST_SLICK("[slick]g", HKGIconType.GHOST),
  GHOST_DIU("fuckg", HKGIconType.GHOST),
  GHOST_NO("#no#g", HKGIconType.GHOST),
  GHOST_KILL2("#kill2#g", HKGIconType.GHOST),

  /**
   * Draw group, with "dw" appended and files under faces/draw/.
   */
  DRAW_ANGEL("O:-)dw", HKGIconType.DRAW),
  DRAW_DEAD("xx(dw", HKGIconType.DRAW),
  DRAW_SMILE(":)dw", HKGIconType.DRAW),
  DRAW_CLOWN(":o)dw", HKGIconType.DRAW),
  DRAW_FROWN(":-(dw", HKGIconType.DRAW),
  DRAW_CRY(":~(dw", HKGIconType.DRAW),
  DRAW_WINK(";-)dw", HKGIconType.DRAW),
  DRAW_ANGRY(":-[dw", HKGIconType.DRAW),
  DRAW_DEVIL(":-]dw", HKGIconType.DRAW),
  DRAW_BIGGRIN(":Ddw", HKGIconType.DRAW),
  DRAW_OH(":Odw", HKGIconType.DRAW),
  DRAW_TONGUE(":Pdw", HKGIconType.DRAW),
  DRAW_KISS("^3^dw", HKGIconType.DRAW),
  DRAW_WONDER("?_?dw", HKGIconType.DRAW),
  DRAW_AGREE("#yup#dw", HKGIconType.DRAW),
  DRAW_DONNO("#ng#dw", HKGIconType.DRAW),
  DRAW_HEHE("#hehe#dw", HKGIconType.DRAW),
  DRAW_LOVE("#love#dw", HKGIconType.DRAW),
  DRAW_SURPRISE("#oh#dw", HKGIconType.DRAW),
  DRAW_CHICKEN("#cn#dw", HKGIconType.DRAW),
  DRAW_ASS("#ass#dw", HKGIconType.DRAW),
  DRAW_SOSAD("[sosad]dw", HKGIconType.DRAW),
  DRAW_GOOD("#good#dw", HKGIconType.DRAW),
  DRAW_HOHO("#hoho#dw", HKGIconType.DRAW),
  DRAW_KILL("#kill#dw", HKGIconType.DRAW),
  DRAW_BYE("#bye#dw", HKGIconType.DRAW),
  DRAW_Z("Z_Zdw", HKGIconType.DRAW),
  DRAW_ATAT("@_@dw", HKGIconType.DRAW),
  DRAW_ADORE("#adore#dw", HKGIconType.DRAW),
  DRAW_WONDER2("???dw", HKGIconType.DRAW),
  DRAW_BANGHEAD("[banghead]dw", HKGIconType.DRAW),
  DRAW_BOUNCER("[bouncer]dw", HKGIconType.DRAW),
  DRAW_BOUNCY("[bouncy]dw", HKGIconType.DRAW),
  DRAW_CENSORED("[censored]dw", HKGIconType.DRAW),
  DRAW_FLOWERFACE("[flowerface]dw", HKGIconType.DRAW),
  DRAW_SHOCKING("[shocking]dw", HKGIconType.DRAW),
  DRAW_PHOTO("[photo]dw", HKGIconType.DRAW),
  DRAW_FIRE("#fire#dw", HKGIconType.DRAW),
  DRAW_YIPES("[yipes]dw", HKGIconType.DRAW),
  DRAW_369("[369]dw", HKGIconType.DRAW),
  DRAW_BOMB("[bomb]dw", HKGIconType.DRAW),
  DRAW_SLICK("[slick]dw", HKGIconType.DRAW),
  DRAW_DIU("fuckdw", HKGIconType.DRAW),
  DRAW_NO("#no#dw", HKGIconType.DRAW),
  DRAW_KILL2("#kill2#dw", HKGIconType.DRAW),
  DRAW_OFFTOPIC("[offtopic]dw", HKGIconType.DRAW),

  /**
   * Frozen group, with "fr" appended and files under faces/frozen/. FROZEN_BANGHEAD2 maps to
   * faces/frozen/banghead2.gif, because digits pass through the path conversion unchanged.
   */
  FROZEN_ANGEL("O:-)fr", HKGIconType.FROZEN),
  FROZEN_DEAD("xx(fr", HKGIconType.FROZEN),
  FROZEN_SMILE(":)fr", HKGIconType.FROZEN),
  FROZEN_CLOWN(":o)fr", HKGIconType.FROZEN),
  FROZEN_FROWN(":-(fr", HKGIconType.FROZEN),
  FROZEN_CRY(":~(fr", HKGIconType.FROZEN),
  FROZEN_WINK(";-)fr", HKGIconType.FROZEN),
  FROZEN_ANGRY(":-[fr", HKGIconType.FROZEN),
  FROZEN_DEVIL(":-]fr", HKGIconType.FROZEN),
  FROZEN_BIGGRIN(":Dfr", HKGIconType.FROZEN),
  FROZEN_OH(":Ofr", HKGIconType.FROZEN),
  FROZEN_TONGUE(":Pfr", HKGIconType.FROZEN),
  FROZEN_KISS("^3^fr", HKGIconType.FROZEN),
  FROZEN_WONDER("?_?fr", HKGIconType.FROZEN),
  FROZEN_AGREE("#yup#fr", HKGIconType.FROZEN),
  FROZEN_DONNO("#ng#fr", HKGIconType.FROZEN),
  FROZEN_HEHE("#hehe#fr", HKGIconType.FROZEN),
  FROZEN_LOVE("#love#fr", HKGIconType.FROZEN),
  FROZEN_SURPRISE("#oh#fr", HKGIconType.FROZEN),
  FROZEN_CHICKEN("#cn#fr", HKGIconType.FROZEN),
  FROZEN_ASS("#ass#fr", HKGIconType.FROZEN),
  FROZEN_SOSAD("[sosad]fr", HKGIconType.FROZEN),
  FROZEN_GOOD("#good#fr", HKGIconType.FROZEN),
  FROZEN_HOHO("#hoho#fr", HKGIconType.FROZEN),
  FROZEN_KILL("#kill#fr", HKGIconType.FROZEN),
  FROZEN_BYE("#bye#fr", HKGIconType.FROZEN),
  FROZEN_Z("Z_Zfr", HKGIconType.FROZEN),
  FROZEN_ATAT("@_@fr", HKGIconType.FROZEN),
  FROZEN_ADORE("#adore#fr", HKGIconType.FROZEN),
  FROZEN_WONDER2("???fr", HKGIconType.FROZEN),
  FROZEN_BANGHEAD("[banghead]fr", HKGIconType.FROZEN),
  FROZEN_BANGHEAD2("[banghead2]fr", HKGIconType.FROZEN),
  FROZEN_BOUNCER("[bouncer]fr", HKGIconType.FROZEN),
  FROZEN_BOUNCY("[bouncy]fr", HKGIconType.FROZEN),
  FROZEN_OFFTOPIC("[offtopic]fr", HKGIconType.FROZEN),
  FROZEN_CENSORED("[censored]fr", HKGIconType.FROZEN),
  FROZEN_FLOWERFACE("[flowerface]fr", HKGIconType.FROZEN),
  FROZEN_SHOCKING("[shocking]fr", HKGIconType.FROZEN),
  FROZEN_PHOTO("[photo]fr", HKGIconType.FROZEN),
  FROZEN_FIRE("#fire#fr", HKGIconType.FROZEN),
  FROZEN_YIPES("[yipes]fr", HKGIconType.FROZEN),
  FROZEN_369("[369]fr", HKGIconType.FROZEN),
  FROZEN_BOMB("[bomb]fr", HKGIconType.FROZEN),
  FROZEN_SLICK("[slick]fr", HKGIconType.FROZEN),
  FROZEN_DIU("fuckfr", HKGIconType.FROZEN),
  FROZEN_NO("#no#fr", HKGIconType.FROZEN),
  FROZEN_KILL2("#kill2#fr", HKGIconType.FROZEN),

  /**
   * Pixel group, with "px" appended and files under faces/pixel/.
   */
  PIXEL_ANGEL("O:-)px", HKGIconType.PIXEL),
  PIXEL_DEAD("xx(px", HKGIconType.PIXEL),
  PIXEL_SMILE(":)px", HKGIconType.PIXEL),
  PIXEL_CLOWN(":o)px", HKGIconType.PIXEL),
  PIXEL_FROWN(":-(px", HKGIconType.PIXEL),
  PIXEL_CRY(":~(px", HKGIconType.PIXEL),
  PIXEL_WINK(";-)px", HKGIconType.PIXEL),
  PIXEL_ANGRY(":-[px", HKGIconType.PIXEL),
  PIXEL_DEVIL(":-]px", HKGIconType.PIXEL),
  PIXEL_BIGGRIN(":Dpx", HKGIconType.PIXEL),
  PIXEL_OH(":Opx", HKGIconType.PIXEL),
  PIXEL_TONGUE(":Ppx", HKGIconType.PIXEL),
  PIXEL_KISS("^3^px", HKGIconType.PIXEL),
  PIXEL_WONDER("?_?px", HKGIconType.PIXEL),
  PIXEL_AGREE("#yup#px", HKGIconType.PIXEL),
  PIXEL_DONNO("#ng#px", HKGIconType.PIXEL),
  PIXEL_HEHE("#hehe#px", HKGIconType.PIXEL),
  PIXEL_LOVE("#love#px", HKGIconType.PIXEL),
  PIXEL_SURPRISE("#oh#px", HKGIconType.PIXEL),
  PIXEL_CHICKEN("#cn#px", HKGIconType.PIXEL),
  PIXEL_ASS("#ass#px", HKGIconType.PIXEL),
  PIXEL_SOSAD("[sosad]px", HKGIconType.PIXEL),
  PIXEL_GOOD("#good#px", HKGIconType.PIXEL),
  PIXEL_HOHO("#hoho#px", HKGIconType.PIXEL),
  PIXEL_KILL("#kill#px", HKGIconType.PIXEL),
  PIXEL_BYE("#bye#px", HKGIconType.PIXEL),
  PIXEL_Z("Z_Zpx", HKGIconType.PIXEL),
  PIXEL_ATAT("@_@px", HKGIconType.PIXEL),
  PIXEL_ADORE("#adore#px", HKGIconType.PIXEL),
  PIXEL_WONDER2("???px", HKGIconType.PIXEL),
  PIXEL_BANGHEAD("[banghead]px", HKGIconType.PIXEL),
  PIXEL_BOUNCER("[bouncer]px", HKGIconType.PIXEL),
  PIXEL_BOUNCY("[bouncy]px", HKGIconType.PIXEL),
  PIXEL_OFFTOPIC("[offtopic]px", HKGIconType.PIXEL),
  PIXEL_CENSORED("[censored]px", HKGIconType.PIXEL),
  PIXEL_FLOWERFACE("[flowerface]px", HKGIconType.PIXEL),
  PIXEL_SHOCKING("[shocking]px", HKGIconType.PIXEL),
  PIXEL_PHOTO("[photo]px", HKGIconType.PIXEL),
  PIXEL_FIRE("#fire#px", HKGIconType.PIXEL),
  PIXEL_YIPES("[yipes]px", HKGIconType.PIXEL),
  PIXEL_369("[369]px", HKGIconType.PIXEL),
  PIXEL_BOMB("[bomb]px", HKGIconType.PIXEL),
  PIXEL_SLICK("[slick]px", HKGIconType.PIXEL),
  PIXEL_DIU("fuckpx", HKGIconType.PIXEL),
  PIXEL_NO("#no#px", HKGIconType.PIXEL),
  PIXEL_KILL2("#kill2#px", HKGIconType.PIXEL),

  /**
   * Xmas tokens put their "x" marker inside the brackets or hashes instead of after them, as in
   * "[:)x]" and "#yupx#". Files still come from the name, so XMAS_CLOWNJESUS maps to
   * faces/xmas/clownjesus.gif.
   */
  XMAS_ANGEL("[O:-)x]", HKGIconType.XMAS),
  XMAS_DEAD("[xx(x]", HKGIconType.XMAS),
  XMAS_SMILE("[:)x]", HKGIconType.XMAS),
  XMAS_CLOWN("[:o)x]", HKGIconType.XMAS),
  XMAS_CLOWNJESUS("[:o)jx]", HKGIconType.XMAS),
  XMAS_FROWN("[:-(x]", HKGIconType.XMAS),
  XMAS_CRY("[:~(x]", HKGIconType.XMAS),
  XMAS_WINK("[;-)x]", HKGIconType.XMAS),
  XMAS_ANGRY("[:-[x]", HKGIconType.XMAS),
  XMAS_DEVIL("[:-]x]", HKGIconType.XMAS),
  XMAS_BIGGRIN("[:Dx]", HKGIconType.XMAS),
  XMAS_OH("[:Ox]", HKGIconType.XMAS),
  XMAS_TONGUE("[:Px]", HKGIconType.XMAS),
  XMAS_KISS("[^3^x]", HKGIconType.XMAS),
  XMAS_WONDER("[?_?x]", HKGIconType.XMAS),
  XMAS_AGREE("#yupx#", HKGIconType.XMAS),
  XMAS_DONNO("#ngx#", HKGIconType.XMAS),
  XMAS_HEHE("#hehex#", HKGIconType.XMAS),
  XMAS_LOVE("#lovex#", HKGIconType.XMAS),
  XMAS_SURPRISE("#ohx#", HKGIconType.XMAS),
  XMAS_ASS("#assx#", HKGIconType.XMAS),
  XMAS_SOSAD("[sosadx]", HKGIconType.XMAS),
  XMAS_GOOD("#goodx#", HKGIconType.XMAS),
  XMAS_HOHO("#hohox#", HKGIconType.XMAS),
  XMAS_KILL("#killx#", HKGIconType.XMAS),
  XMAS_BYE("#byex#", HKGIconType.XMAS),
  XMAS_Z("[Z_Zx]", HKGIconType.XMAS),
  XMAS_ATAT("[@_@x]", HKGIconType.XMAS),
  XMAS_ADORE("#adorex#", HKGIconType.XMAS),
  XMAS_ADORE2("#adore2x#", HKGIconType.XMAS),
  XMAS_WONDER2("[???x]", HKGIconType.XMAS),
  XMAS_BANGHEAD("[bangheadx]", HKGIconType.XMAS),
  XMAS_BOUNCER("[bouncerx]", HKGIconType.XMAS),
  XMAS_OFFTOPIC("[offtopicx]", HKGIconType.XMAS),
  XMAS_CENSORED("[censoredx]", HKGIconType.XMAS),
  XMAS_FLOWERFACE("[flowerfacex]", HKGIconType.XMAS),
  XMAS_SHOCKING("[shockingx]", HKGIconType.XMAS),
  XMAS_PHOTO("[photox]", HKGIconType.XMAS),
  XMAS_YIPES("[yipesx]", HKGIconType.XMAS),
  XMAS_YIPES2("[yipes2x]", HKGIconType.XMAS),
  XMAS_YIPES3("[yipes3x]", HKGIconType.XMAS),
  XMAS_YIPES4("[yipes4x]", HKGIconType.XMAS),
  XMAS_369("[369x]", HKGIconType.XMAS),
  XMAS_BOMB("[bombx]", HKGIconType.XMAS),
  XMAS_SLICK("[slickx]", HKGIconType.XMAS),
  XMAS_DIU("[fuckx]", HKGIconType.XMAS),
  XMAS_NO("#nox#", HKGIconType.XMAS),
  XMAS_KILL2("#kill2x#", HKGIconType.XMAS),
  XMAS_KILL3("#kill3x#", HKGIconType.XMAS),
  XMAS_CHICKEN("#cnx#", HKGIconType.XMAS),
  XMAS_CHICKEN2("#cn2x#", HKGIconType.XMAS),
  XMAS_BOUNCY("[bouncyx]", HKGIconType.XMAS),
  XMAS_BOUNCY2("[bouncy2x]", HKGIconType.XMAS),
  XMAS_FIRE("#firex#", HKGIconType.XMAS),

  /**
   * These names contain two underscores, so their files sit one level deeper: XMAS_GREEN_SMILE
   * maps to faces/xmas/green/smile.gif. Any constant named XMAS_GREEN plus a suffix lands in that
   * subfolder.
   */
  XMAS_GREEN_SMILE("[:)gx]", HKGIconType.XMAS_GREEN),
  XMAS_GREEN_CLOWN("[:o)gx]", HKGIconType.XMAS_GREEN),
  XMAS_GREEN_FROWN("[:-(gx]", HKGIconType.XMAS_GREEN),
  XMAS_GREEN_CRY("[:~(gx]", HKGIconType.XMAS_GREEN),
  XMAS_GREEN_AGREE("#yupgx#", HKGIconType.XMAS_GREEN),
  XMAS_GREEN_SOSAD("[sosadgx]", HKGIconType.XMAS_GREEN),
  XMAS_GREEN_GOOD("#goodgx#", HKGIconType.XMAS_GREEN),
  XMAS_GREEN_BYE("#byegx#", HKGIconType.XMAS_GREEN),
  XMAS_GREEN_369("[369gx]", HKGIconType.XMAS_GREEN),
  XMAS_GREEN_DIU("[fuckgx]", HKGIconType.XMAS_GREEN),

  /**
   * New-year group, with "n" inside the wrapper and files under faces/newyear/. NEWYEAR_3692 maps
   * to faces/newyear/3692.gif.
   */
  NEWYEAR_CLOWN("[:o)n]", HKGIconType.NEWYEAR),
  NEWYEAR_CLOWN2("[:o)2n]", HKGIconType.NEWYEAR),
  NEWYEAR_CLOWN3("[:o)3n]", HKGIconType.NEWYEAR),
  NEWYEAR_ASS("#assn#", HKGIconType.NEWYEAR),
  NEWYEAR_SOSAD("[sosadn]", HKGIconType.NEWYEAR),
  NEWYEAR_SOSAD2("[sosad2n]", HKGIconType.NEWYEAR),
  NEWYEAR_SOSAD3("[sosad3n]", HKGIconType.NEWYEAR),
  NEWYEAR_BANGHEAD("[bangheadn]", HKGIconType.NEWYEAR),
  NEWYEAR_BANGHEAD2("[banghead2n]", HKGIconType.NEWYEAR),
  NEWYEAR_YIPES("[yipesn]", HKGIconType.NEWYEAR),
  NEWYEAR_369("[369n]", HKGIconType.NEWYEAR),
  NEWYEAR_3692("[3692n]", HKGIconType.NEWYEAR),
  NEWYEAR_DIU("[fuckn]", HKGIconType.NEWYEAR),
  NEWYEAR_BOUNCER("[bouncern]", HKGIconType.NEWYEAR),
  NEWYEAR_OFFTOPIC("[offtopicn]", HKGIconType.NEWYEAR),
  NEWYEAR_OFFTOPIC2("[offtopic2n]", HKGIconType.NEWYEAR),

  /**
   * Sick group, with "sk" inside the wrapper and files under faces/sick/.
   */
  SICK_ANGEL("[O:-)sk]", HKGIconType.SICK),
  SICK_CLOWN("[:o)sk]", HKGIconType.SICK),
  SICK_ANGRY("[:-[sk]", HKGIconType.SICK),
  SICK_DEVIL("[:-]sk]", HKGIconType.SICK),
  SICK_AGREE("#yupsk#", HKGIconType.SICK),
  SICK_DONNO("#ngsk#", HKGIconType.SICK),
  SICK_CHICKEN("#cnsk#", HKGIconType.SICK),
  SICK_ASS("#asssk#", HKGIconType.SICK),
  SICK_SOSAD("[sosadsk]", HKGIconType.SICK),
  SICK_HOHO("#hohosk#", HKGIconType.SICK),
  SICK_HOHO2("#hoho2sk#", HKGIconType.SICK),
  SICK_KILL("#killsk#", HKGIconType.SICK),
  SICK_BYE("#byesk#", HKGIconType.SICK),
  SICK_ATAT("[@_@sk]", HKGIconType.SICK),
  /**
   * The token is stored and returned exactly as written here, including any whitespace, because
   * the constructor and getBBCode do no trimming.
   */
  SICK_ADORE("#adoresk#", HKGIconType.SICK),
  SICK_BANGHEAD("[bangheadsk]", HKGIconType.SICK),
  SICK_FLOWERFACE("[flowerfacesk]", HKGIconType.SICK),
  SICK_SHOCKING("[shockingsk]", HKGIconType.SICK),
  SICK_PHOTO("[photosk]", HKGIconType.SICK),
  SICK_FIRE("#firesk#", HKGIconType.SICK),
  SICK_369("[369sk]", HKGIconType.SICK),
  SICK_DIU("[fucksk]", HKGIconType.SICK),
  /**
   * Names without an underscore resolve straight under faces/, so THUMBUP maps to
   * faces/thumbup.gif.
   */
  THUMBUP("#good2#", HKGIconType.SPECIAL),
  THUMBDOWN("#bad#", HKGIconType.SPECIAL),
  SURPRISE2("[img]/faces/surprise2.gif[/img]", HKGIconType.SPECIAL),
  BEER("[img]/faces/beer.gif[/img]", HKGIconType.SPECIAL),
  /**
   * The base group uses plain tokens and files at the faces/ root, as in SMILE mapping to
   * faces/smile.gif. These plain tokens are declared last, and each occurs as a substring inside
   * many earlier tokens, such as ":)" inside ":)lm" and "[:)x]".
   */
  ANGEL("O:-)", HKGIconType.HKGOLDEN),
  DEAD("xx(", HKGIconType.HKGOLDEN),
  SMILE(":)", HKGIconType.HKGOLDEN),
  CLOWN(":o)", HKGIconType.HKGOLDEN),
  FROWN(":-(", HKGIconType.HKGOLDEN),
  CRY(":~(", HKGIconType.HKGOLDEN),
  WINK(";-)", HKGIconType.HKGOLDEN),
  ANGRY(":-[", HKGIconType.HKGOLDEN),
  DEVIL(":-]", HKGIconType.HKGOLDEN),
  BIGGRIN(":D", HKGIconType.HKGOLDEN),
  OH(":O", HKGIconType.HKGOLDEN),
  TONGUE(":P", HKGIconType.HKGOLDEN),
  KISS("^3^", HKGIconType.HKGOLDEN),
  WONDER("?_?", HKGIconType.HKGOLDEN),
  AGREE("#yup#", HKGIconType.HKGOLDEN),
  DONNO("#ng#", HKGIconType.HKGOLDEN),
  HEHE("#hehe#", HKGIconType.HKGOLDEN),
  LOVE("#love#", HKGIconType.HKGOLDEN),
  SURPRISE("#oh#", HKGIconType.HKGOLDEN),
  CHICKEN("#cn#", HKGIconType.HKGOLDEN),
  ASS("#ass#", HKGIconType.HKGOLDEN),
  SOSAD("[sosad]", HKGIconType.HKGOLDEN),
  GOOD("#good#", HKGIconType.HKGOLDEN),
  HOHO("#hoho#", HKGIconType.HKGOLDEN),
  KILL("#kill#", HKGIconType.HKGOLDEN),
  BYE("#bye#", HKGIconType.HKGOLDEN),
  /**
   * A single-letter name still works: Z maps to faces/z.gif.
   */
  Z("Z_Z", HKGIconType.HKGOLDEN),
  /**
   * ATAT is replaced by "@" whole, so the file is faces/@.gif.
   */
  ATAT("@_@", HKGIconType.HKGOLDEN),
  ADORE("#adore#", HKGIconType.HKGOLDEN),
  WONDER2("???", HKGIconType.HKGOLDEN),
  BANGHEAD("[banghead]", HKGIconType.HKGOLDEN),
  BOUNCER("[bouncer]", HKGIconType.HKGOLDEN),
  BOUNCY("[bouncy]", HKGIconType.HKGOLDEN),
  OFFTOPIC("[offtopic]", HKGIconType.HKGOLDEN),
  CENSORED("[censored]", HKGIconType.HKGOLDEN),
  FLOWERFACE("[flowerface]", HKGIconType.HKGOLDEN),
  SHOCKING("[shocking]", HKGIconType.HKGOLDEN),
  PHOTO("[photo]", HKGIconType.HKGOLDEN),
  FIRE("#fire#", HKGIconType.HKGOLDEN),
  YIPES("[yipes]", HKGIconType.HKGOLDEN),
  /**
   * Traced through getAssetPath: "_369" loses its underscore to give "369", and the result is
   * faces/369.gif.
   */
  _369("[369]", HKGIconType.HKGOLDEN),
  BOMB("[bomb]", HKGIconType.HKGOLDEN),
  SLICK("[slick]", HKGIconType.HKGOLDEN),
  FUCK("fuck", HKGIconType.HKGOLDEN),
  NO("#no#", HKGIconType.HKGOLDEN),
  KILL2("#kill2#", HKGIconType.HKGOLDEN);
  /**
   * The post-text token for this icon, returned unchanged by getBBCode.
   */
  private final String  bbcode;
  /**
   * The group tag. It plays no part in the asset path, which is computed from the name alone, so a
   * constant's iconType and its folder agree only because each name begins with its group's word.
   */
  private final HKGIconType iconType;

  /**
   * Enum constructors run once per constant during class initialization. Neither argument is
   * checked, so a constant declared with null would keep that null.
   */
  HKGInternalIcon(final String bbcode, final HKGIconType iconType) {
    this.bbcode = bbcode;
    this.iconType = iconType;
  }

  /**
   * Returns the token exactly as declared, so the value a caller inserts or matches is the
   * constructor's first argument.
   */
  @Override
  public String getBBCode() {
    return bbcode;
  }

  public HKGIconType getIconType() {
    return iconType;
  }

  /**
   * Delegates to the asset path, so every internal icon's URL points at a file packaged with the
   * app, never a network location.
   */
  @Override
  public String getURL() {
    return getAssetFilePath();
  }

  public String getAssetFilePath() {
    return "file:///android_asset/" + getAssetPath();
  }

  /**
   * Builds the path relative to the assets root in four steps: strip a leading underscore, turn
   * "ATAT" into "@", lowercase, then turn each remaining underscore into "/", with "faces/" added
   * in front and ".gif" after. For example, PIXEL_ATAT becomes PIXEL_@, then pixel_@, then
   * pixel/@, giving faces/pixel/@.gif.
   */
  public String getAssetPath() {
    // A leading underscore only makes names such as _369 valid identifiers
    final String name = name();
    // The order matters. "ATAT" is matched while the name is still uppercase, so it must run
    // before toLowerCase. The leading underscore is stripped before '_' turns into '/', otherwise
    // "_369" would become "/369" and the path faces//369.gif.
    return "faces/" + (name.charAt(0) == '_' ? name.substring(1) : name).replace("ATAT", "@").toLowerCase()
        .replace('_', '/') + ".gif";
  }
}
