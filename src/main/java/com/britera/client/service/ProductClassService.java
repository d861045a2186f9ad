/*
 * Configures a RestAccessor for ProductClass entities, with FolderDto as the response class and
 * "productClass" as the path segment.
 */
package com.britera.client.service;

import com.britera.client.ServerManager;
import com.britera.client.rest.RestAccessor;
import com.britera.model.entity.ProductClass;
import com.app.client.data.dto.FolderDto;

public final class ProductClassService extends RestAccessor<ProductClass, FolderDto> {

	public ProductClassService( ServerManager manager ) {
		super( manager, ProductClass.class, FolderDto.class, ProductClass[].class, "productClass" );
	}
}
