/*
 * Carries a paged table request and its reply: page, size, sort column and direction, search text
 * and a typed filter come in, and the total counts and row list go out. The getters for start,
 * rowsPerPage and sortdir fill in defaults lazily and store them, so the first read fixes the
 * value. A start computed from page stays as it is after a later setPage.
 */
package com.ibm.fiat.epod.common.util;

import java.io.Serializable;
import java.util.List;

public class DataTablePage<T> implements Serializable {

    private Integer page;
    private Integer start;
    private Integer rowsPerPage;
    private Long recordsTotal;
    private Long recordsFiltered;
    private SortDir sortdir;
    /**
     * Rows are typed List<?> and not List<T>, because T is the type of the filter, not of the
     * rows.
     */
    private List<?> data;
    private String sort;
    private String search;
    private T filter;

    /**
     * Sort direction; isAsc lets callers branch on a boolean instead of on the constant.
     */
    public enum SortDir {
        ASC(true),
        DESC(false);

        private boolean asc;

        SortDir(boolean asc) {
            this.asc = asc;
        }

        public boolean isAsc() {
            return asc;
        }
    }

    /**
     * Turns the one-based page into a row offset: with 10 rows per page, page 3 gives 10*3-10 = 20
     * and page 1 gives 0. The result is cached in start, and it stays null while page is null.
     */
    public Integer getStart() {
        if (start == null && page != null) {
            start = (getRowsPerPage() * page) - getRowsPerPage();
        }
        return start;
    }

    public Integer getRowsPerPage() {
        // Without a set size the page holds up to 1000000 rows, so a request without a size gets
        // everything in one page up to that limit.
        if (rowsPerPage == null) {
            rowsPerPage = 1000000;
        }
        return rowsPerPage;
    }

    public SortDir getSortdir() {
        // A missing direction defaults to ascending and is stored.
        if (sortdir == null) {
            sortdir = SortDir.ASC;
        }
        return sortdir;
    }

    public List<?> getData() {
        return data;
    }

    public T getFilter() {
        return filter;
    }

    public Integer getPage() {
        return page;
    }

    public Long getRecordsFiltered() {
        return recordsFiltered;
    }

    public Long getRecordsTotal() {
        return recordsTotal;
    }

    public String getSearch() {
        return search;
    }

    public String getSort() {
        return sort;
    }

    public void setData(List<?> data) {
        this.data = data;
    }

    public void setFilter(T filter) {
        this.filter = filter;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setRecordsFiltered(Long recordsFiltered) {
        this.recordsFiltered = recordsFiltered;
    }

    public void setRecordsTotal(Long recordsTotal) {
        this.recordsTotal = recordsTotal;
    }

    public void setRowsPerPage(Integer rowsPerPage) {
        this.rowsPerPage = rowsPerPage;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setSortdir(SortDir sortdir) {
        this.sortdir = sortdir;
    }
}
