package com.pm.bios.app.enity;

/**
 * One line of a stock-in from InStockDetail, plus goodsName. Every column, including the datetime,
 * money and int ones, is held as a String.
 */
public class InStockDetailDTO {
	/*
	InStockDetail			
	Id		int			否
	StockInNO		nvarchar		否
	GoodsCode		nvarchar		否
	BatchNO		nvarchar			否
	ProduceDate		datetime		是
	EndDate		datetime		是
	Origin		nvarchar		是
	InDate		datetime			否
	InPrice		money	是
	TradePrice		money		是
	RetailPrice		money		是
	InNum		int		是
	InAmt		money		是
	NumUnit		nvarchar		否
	NumSubNum		int		是
	PriceSubNum		int		是
	*/
	
	/*
	Table: GGoodsInfo
	ID		int			否
	GoodsCode		nvarchar		否
	GoodsName		nvarchar		否
	QuickCode		nvarchar		是
	PinyinCode		nvarchar		是
	GoodsTypeCode		nvarchar			否
	NumUnit		nvarchar		否
	PriceUnit		nvarchar		否
	NumSubNum		int			否
	PriceSubNum		int		是
	PackQty		int		是
	BankKu		nvarchar		是
	IssueNumber		nvarchar		是
	RegisSacc		nvarchar		是
	Spec		nvarchar		否
	CasNO		nvarchar			否
	SaveMethod		nvarchar		是
	GpCode		nvarchar			否
	DepreRate		float		否
	InsertUser		nvarchar			是
	InsertTime		datetime		是
	UpdateUser		nvarchar			是
	UpdateTime		datetime		是
	AuditState		nvarchar		是
	AuditUser		nvarchar			是
	AuditTime		datetime		是
	GoodsRemark		text			是
	*/
	
	/*
	Table: GGoodsPrice
	ID		int			否
	GoodsCode		nvarchar		否
	VstartDate		datetime				否
	VendDate		datetime			否
	HosId		int			否
	HospName		nvarchar			是
	InPrice		money			否
	TradePrice		money		否
	CratePrice		money		否
	RetailPrice		money			否
	Invoice		nvarchar			是
	Deduction		nvarchar			是
	*/
	
	
	private String Id;
	private String stockInNO;
	private String goodsCode;
	private String batchNO;
	private String produceDate;
	private String endDate;
	private String origin;
	private String inDate;
	/**
	 * Prices sit on this line as plain text. This object does not track the dated start/end ranges
	 * listed for GGoodsPrice.
	 */
	private String inPrice;
	private String tradePrice;
	private String retailPrice;
	private String inNum;
	private String inAmt;
	private String numUnit;
	private String numSubNum;
	private String priceSubNum;
	
	/**
	 * Not an InStockDetail column. The GGoodsInfo listing has GoodsName alongside GoodsCode, so
	 * this stays null unless it is filled separately.
	 */
	private String goodsName;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getStockInNO() {
		return stockInNO;
	}
	public void setStockInNO(String stockInNO) {
		this.stockInNO = stockInNO;
	}
	public String getGoodsCode() {
		return goodsCode;
	}
	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}
	public String getBatchNO() {
		return batchNO;
	}
	public void setBatchNO(String batchNO) {
		this.batchNO = batchNO;
	}
	public String getProduceDate() {
		return produceDate;
	}
	public void setProduceDate(String produceDate) {
		this.produceDate = produceDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getOrigin() {
		return origin;
	}
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	public String getInDate() {
		return inDate;
	}
	public void setInDate(String inDate) {
		this.inDate = inDate;
	}
	public String getInPrice() {
		return inPrice;
	}
	public void setInPrice(String inPrice) {
		this.inPrice = inPrice;
	}
	public String getTradePrice() {
		return tradePrice;
	}
	public void setTradePrice(String tradePrice) {
		this.tradePrice = tradePrice;
	}
	public String getRetailPrice() {
		return retailPrice;
	}
	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}
	public String getInNum() {
		return inNum;
	}
	/**
	 * Writes the same field as setInNum, and whichever is called last wins. Bean introspection
	 * reads this setter as a property "inNun" that has no getter.
	 */
	public void setInNun(String inNum) {
		this.inNum = inNum;
	}
	public String getInAmt() {
		return inAmt;
	}
	public void setInAmt(String inAmt) {
		this.inAmt = inAmt;
	}
	public String getNumUnit() {
		return numUnit;
	}
	public void setNumUnit(String numUnit) {
		this.numUnit = numUnit;
	}
	public String getNumSubNum() {
		return numSubNum;
	}
	public void setNumSubNum(String numSubNum) {
		this.numSubNum = numSubNum;
	}
	public String getPriceSubNum() {
		return priceSubNum;
	}
	public void setPriceSubNum(String priceSubNum) {
		this.priceSubNum = priceSubNum;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	/**
	 * Together with getInNum, this setter forms the readable and writable bean property "inNum".
	 */
	public void setInNum(String inNum) {
		this.inNum = inNum;
	}
	

}
