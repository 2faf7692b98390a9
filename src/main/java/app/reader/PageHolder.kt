package app.reader

import com.rentalio.commons.datamodel.IPage

/** Holds a page. */
class PageHolder(pageVo: IPage) {
    /**
     * Keeps the page object as given; no page data is read here.
     */
    val page: IPage = pageVo
}
