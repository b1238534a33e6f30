/*
 * Service whose behavior all comes from RpcUploadService.
 */
package p.niska.helper;

import app.service.RpcUploadService;

public final class AlternativeService extends RpcUploadService {

}
