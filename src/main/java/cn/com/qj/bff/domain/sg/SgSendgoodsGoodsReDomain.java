package cn.com.qj.bff.domain.sg;

/**
 * A goods line of a dispatch record as the backend answers it.
 */
public class SgSendgoodsGoodsReDomain extends SgSendgoodsGoodsDomain {
}
