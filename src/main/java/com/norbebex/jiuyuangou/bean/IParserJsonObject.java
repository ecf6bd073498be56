/*
 * Contract for turning a JSON string and its request URL into E.
 */
package com.norbebex.jiuyuangou.bean;

public interface IParserJsonObject <E> {

	public E parserJson(String requestUrl,String json);

}
