/*
 * Builds Spring Data PageRequest objects from one-based page numbers, optional comma-separated
 * sort fields and directions, and static defaults. initPage may replace the defaults once, before
 * requests are built. Each buildPageRequest that takes sort strings or a request falls back to
 * those defaults when no sort is given, and getSort does the parsing for them.
 */
package com.velbetec.core.modules.persistence;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

/**
 * 分页工具类
 *
 */
public class PageUtils {
	private static boolean inited = false;
    private static int defaultPageSize = 15;//默认的每页数据量
    private static String defaultPageSizes = "12,15,20,30,50,100,200";//默认的每页数据量设置组
    private static String defaultSort = "id";//默认排序字段
    private static String defaultOrderBy = "desc"; //默认排序规则

    /**
     *
     * @param pageSize 默认每页分页大小
     * @param pageSizes 前台列表页大小可选组合
     * @param sort 默认排序字段
     * @param orderBy 默认排序规则
     */
    public static void initPage(int pageSize,String pageSizes,String sort,String orderBy){
    	// Only the first call takes effect, and later calls are ignored even with different
    	// values; a zero size or a blank string keeps the built-in default.
    	if(!inited){
			if(pageSize!=0)defaultPageSize=pageSize;
			if(StringUtils.isNotBlank(pageSizes))defaultPageSizes=pageSizes;
			if(StringUtils.isNotBlank(sort))defaultSort=sort;
			if(StringUtils.isNotBlank(orderBy))defaultOrderBy=orderBy;
			inited=true;
		}
    }

    public static PageRequest buildPageRequest(int pageNumber, int pageSize, String sortField,String sortDir){
       Sort sort= getSort(sortField,sortDir);
        if(sort==null){
            sort=new Sort(Sort.Direction.fromString(defaultOrderBy), defaultSort);
        }
       // Converts to Spring's zero-based index, so page 1 becomes 0; a pageNumber below 1 or a
       // pageSize below 1 makes PageRequest throw IllegalArgumentException.
       return new PageRequest(pageNumber - 1, pageSize,sort);
    }

    /**
     * Uses the given sort as is, without applying any defaults.
     */
    public static PageRequest buildPageRequest(int pageNumber, int pageSize, Sort sort){
        return new PageRequest(pageNumber - 1, pageSize,sort);
    }

    /**
     * A sortField in the request (with its sortDir) wins over the sort argument; with neither, the
     * defaults are used.
     * Non-numeric pageNumber or pageSize throws NumberFormatException.
     */
    public static PageRequest buildPageRequest(HttpServletRequest request, Sort sort){
        String pNumber=request.getParameter("pageNumber");
        String pSize= request.getParameter("pageSize");
        int pageNumber=1;
        // Missing or blank parameters mean page 1 with the configured default size.
        int pageSize=defaultPageSize;
        if(StringUtils.isNotBlank(pNumber)){
            pageNumber=Integer.parseInt(pNumber);
        }
        if(StringUtils.isNotBlank(pSize)){
            pageSize=Integer.parseInt(pSize);
        }
        String sortField= request.getParameter("sortField");
        String sortDir= request.getParameter("sortDir");
        sort= ObjectUtils.firstNonNull(getSort(sortField,sortDir), sort);
        if(sort==null){
            sort=new Sort(Sort.Direction.fromString(defaultOrderBy), defaultSort);
        }
        return new PageRequest(pageNumber - 1, pageSize,sort);
    }

	public static String getDefaultPageSizes() {
		return defaultPageSizes;
	}

	public static int getDefaultPageSize() {
		return defaultPageSize;
	}

    /**
     * Returns null for a blank sortField, letting callers apply defaults. A single direction
     * applies to every field, so name,age with desc sorts both descending. With several
     * directions, each field takes the direction at its index, so name,age with asc,desc gives
     * name ascending then age descending. Without a direction, Sort uses ascending order.
     * Sort.Direction.fromString throws on an unknown direction name.
     */
    public static Sort getSort(String sortField, String sortDir){
        Sort sort=null;
        if(StringUtils.isNotBlank(sortField)){
            String [] fields=sortField.split(",");
            if(StringUtils.isNotBlank(sortDir)){
                String [] dirs=sortDir.split(",");
                if(dirs.length==1){
                    sort=new Sort(Sort.Direction.fromString(dirs[0]), fields);
                }else{
                    // Loops over the fields, so extra directions are ignored, while fewer
                    // directions than fields throws ArrayIndexOutOfBoundsException.
                    for(int i=0;i<fields.length;i++){
                        if(i==0){
                            sort=new Sort(Sort.Direction.fromString(dirs[i]), new String[]{fields[i]});
                        }else{
                            sort=sort.and(new Sort(Sort.Direction.fromString(dirs[i]), new String[]{fields[i]}));
                        }
                    }
                }
            }else{
                sort=new Sort(fields);
            }
        }
        return sort;
    }
}
