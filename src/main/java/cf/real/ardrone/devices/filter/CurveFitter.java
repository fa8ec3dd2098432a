package cf.real.ardrone.devices.filter;

/**
 * This class continuously take data points (x,y) and fit curves for x and y respectively.
 * 
 */
public class CurveFitter {
	
	private int maxPower;
	private int minPower;
	/**
	 * With a threshold of 0, a system is rejected only when a scaled pivot is exactly zero.
	 */
	private static double SINGULAR_SYSTEM_THRESHOLD=0;

	private FootPrint2dd[] buf;
	private double [][]curvetxs;
	private double [][]curvetys;

	private double powerT[][];
	private double powerTX[][];
	private double powerTY[][];
	private int powernum;

	private boolean isFull=false;
	private boolean isFitted=false;
	private int bufSiz;
	private int size=0;
	private int in=0; /* location of next insertion */

	private int elementNum=0;

	
	

	/**
	 * Creates a FootPrint buffer with the given maximum size. The fitted curve can have at maximum the maxPower order, at
	 * minimum the minPower order.
	 * Usage note: we put the minPower order curve and fit to it first, then minPower+1 order curve and so on. 
	 */
	public CurveFitter(int minPower, int maxPower, int bufSiz) {
		this.bufSiz=bufSiz;
		this.minPower=minPower;
		this.maxPower=maxPower;
		// Number of curve orders fitted side by side. For example, minPower 2 and maxPower 2 give
		// 1.
		this.powernum=maxPower-minPower+1;
		buf=new FootPrint2dd[bufSiz];
		// Entry i of a row holds t^(i+1). For example, with maxPower 2 a row is t, t², t³, t⁴,
		// enough for every sum the normal equations need.
		this.powerT=new double[bufSiz][2*maxPower];
		// Entry i holds t^i·x, so entry 0 is x itself.
		this.powerTX=new double[bufSiz][maxPower+1];
		this.powerTY=new double[bufSiz][maxPower+1];
		// Row i is meant for the order minPower+i curve; fit() replaces each row with the solver's
		// result.
		for(int i=0;i<this.powernum;i++) {
			this.curvetxs=new double[this.powernum][minPower+i+1];
			this.curvetys=new double[this.powernum][minPower+i+1];
		}
	}

	/** Returns the number of elements currently in the buffer. */
	public int size() {
		return size;
	}
	
	public int getMaxSize(){
		return this.bufSiz;
	}
	
	public boolean isFull(){
		if(this.size()<this.getMaxSize()){
			return false;
		}
		return true;
	}
	
	public synchronized void push(FootPrint2dd p) {
		this.isFitted=false;
		// A point whose t equals the last inserted one is dropped, but the fitted flag has already
		// been cleared.
		if((this.size>0)&&(this.buf[(this.in-1+this.bufSiz) % this.bufSiz].t)==p.t){
			return;
		}
		// Once the buffer is full this overwrites the oldest point and its precomputed powers, so
		// fit() sums only the current window.
		this.buf[this.in]=p;
		//pre-process the data
		this.powerT[this.in][0]=p.t;
		for(int i=1;i<this.maxPower*2;i++) {
			this.powerT[this.in][i]=Math.pow(p.t,i+1);
		}
		this.powerTX[this.in][0]=p.x;
		for(int i=1;i<this.maxPower+1;i++) {
			this.powerTX[this.in][i]=this.powerT[this.in][i-1]*p.x;
		}
		this.powerTY[this.in][0]=p.y;
		for(int i=1;i<this.maxPower+1;i++) {
			this.powerTY[this.in][i]=this.powerT[this.in][i-1]*p.y;
		}
		
		this.in=(this.in+1) % this.bufSiz; 
		if(this.size<this.bufSiz){
			this.size++;
		}
		if(!isFull && this.in==0){
			this.isFull=true;
		}
		this.elementNum=Math.min(this.bufSiz,this.elementNum+1);
	}

	/**
	 * Get the predicted footprint. 
	 * Use the average of all the order(>=minPower) fitted curves' predicted point.
	 * Not using the higher order fitted curves only because we favor the short term prediction.
	 * The daily usage is a short-term travel between two places.
	 * @param t
	 * @return
	 */
	public FootPrint2dd getFootPrint(long t) {
		// Fitting is lazy. The result is null when every order turned out singular.
		if(!this.isFitted){
			this.fit();
		}
		if(!this.isFitted) {
			return null;
		}
				
		FootPrint2dd f=this.predictFootPrintByAverage(t);
		return f;
	}

	/**
	 * Predict the footprint according to the given coordinate by fitted curves. Take the average of the fitted curves.
	 * Note: make sure the model has been fitted
	 * @param t
	 * @return
	 */
	private FootPrint2dd predictFootPrintByAverage(long t){
		double x=0,y=0;
		double sumx=0;
		double sumy=0;
		int powernum= this.maxPower-minPower+1;
		int used=0;

		for(int i=0;i<powernum;i++) {
			int power=this.minPower+i;
			if((curvetxs[i]==null)||(curvetys[i]==null)){
				continue;
			}
			// Coefficient j multiplies t^j.
			x=this.curvetxs[i][0]+this.curvetxs[i][1]*t;
			y=this.curvetys[i][0]+this.curvetys[i][1]*t;
			
			for(int j=2;j<power+1;j++){
				x+=this.curvetxs[i][j]*Math.pow(t,j);
				y+=this.curvetys[i][j]*Math.pow(t,j);
			}
			sumx+=x;
			sumy+=y;
			used++;
		}
		if(used==0){
			return null;
		}
		
		//FIXME: may use a weight average others than a simple average  here later
		FootPrint2dd f=new FootPrint2dd(t,sumx/used,sumy/used);
		return f;
	}
	
	public boolean isFitted(){
		return isFitted;
	}
	
	/**
	 * Calculate the coefficients of the curves for x and y respectively.
	 * First initialize the augmented matrix for gauss-jordan elimination. 
	 * Second do the Gauss-Jordan 
	 */
	public synchronized void fit() {
		if(this.isFitted){
			return;
		}
		
		// Sums run over every slot, so slots never written contribute zero.
		double[]powerTSum=new double[2*this.maxPower];
		double[]powerTXSum=new double[this.maxPower+1];
		double[]powerTYSum=new double[this.maxPower+1];
		for(int i=0;i<maxPower*2;i++) {
			powerTSum[i]=0;
			for(int j=0;j<bufSiz;j++) {
				powerTSum[i]+=this.powerT[j][i];
			}
		}
		for(int i=0;i<maxPower+1;i++) {
			powerTXSum[i]=0;
			powerTYSum[i]=0;
			for(int j=0;j<bufSiz;j++) {
				powerTXSum[i]+=this.powerTX[j][i];
				powerTYSum[i]+=this.powerTY[j][i];
			}
		}
		
		// Set before solving. It is cleared again only if every order fails.
		this.isFitted=true;
		int powerNum=this.maxPower-this.minPower+1;
		int singular = 0;
		
		//for every order curve
		for(int i=0;i<powerNum;i++) { 
			int n = this.minPower+i;
			// These are the normal equations: entry (j,k) is Σt^(j+k), stored at powerTSum[j+k-1],
			// and the last column is Σt^j·x. For n=1: [[N, Σt, Σx], [Σt, Σt², Σt·x]].
			double [][]augmentedMatx=new double[n+1][n+2];
			double [][]augmentedMaty=new double[n+1][n+2];
			for(int j=0;j<n+1;j++) {
				for(int k=0;k<n+2;k++) {
					if((j==0)&&(k==0)){
						augmentedMatx[0][0]=this.size;
						augmentedMaty[0][0]=this.size;
					} else if(n+1!=k){
						augmentedMatx[j][k]=powerTSum[j+k-1];
						augmentedMaty[j][k]=powerTSum[j+k-1];
					} else{
						augmentedMatx[j][k]=powerTXSum[j];
						augmentedMaty[j][k]=powerTYSum[j];
					}
				}
			}

			
			this.curvetxs[i]=gaussjordan(augmentedMatx,n+1);
			this.curvetys[i]=gaussjordan(augmentedMaty,n+1);

			// An order counts as singular only when both the x and the y solves fail.
			if((this.curvetxs[i]==null)&&(this.curvetys[i]==null)){//for cases when the augmentedMatrix is a singular matrix
				singular++;
				curvetxs[i]=null;
				curvetys[i]=null;
			}

		}
		if((this.maxPower-this.minPower+1)==singular){
			this.isFitted=false;
		}
	}
	
	/**
	 * the Gauss-Jordan Elimination: A system of equations is reduced to echelon form (upper triangular form) or 
	 * reduced echelon form (diagonal form) using three elementary row operations:
	 * 1. Row swap.
	 * 2. Row multiplication.
	 * 3. Row addition (add a multiple of one row to another).
	 * @param augmentedMat
	 * @param m
	 * @return
	 */
	private double[] gaussjordan(double[][]augmentedMat,int m) {
		// This holds the largest signed entry of each row and is used as the row scale for scaled
		// partial pivoting.
		double[]s =new double[m];//stores the largest element in each row
        double[] sol=new double[m];//the final solutions
        
        //initialize the s vector to be the largest element in each row
        for(int i=0;i<m;i++){
			s[i]=augmentedMat[i][0];
			for(int j=1;j<m+1;j++){
				if(s[i]<augmentedMat[i][j]){
					s[i]=augmentedMat[i][j];
				}
			}
		}

        // The matrix is modified in place. Null means a pivot fell to the threshold.
        if(!eliminate(augmentedMat,s,m)){
        	return null;
        }

		for(int i=0;i<m;i++) {
			// Elimination clears every off-diagonal entry, so each row reduces to diag·x = rhs.
			sol[i]=(augmentedMat[i][m])/augmentedMat[i][i];
		}
		
		return sol;
	}

	/**
	 * Performs forward elimination by first performing partial pivoting and subtracting
	 * multiples of the kth row from the remaining rows, until the augmentedMat 
	 * matrix is in upper-triangular form.  
	 * @param matrix
	 * @param s
	 * @param m
	 * @return
	 */
	private boolean eliminate(double[][]augmentedMat,double[]s,int m) {
		int n=m+1;
		double product;int i,j,k;

	//perform the forward elimination
	for(k=0;k<m;k++)

	{	//navigate down the diagonal, fixing one variable 
		//at a time
		partialPivoting(augmentedMat,s,m,k);

		// Column k is cleared in all other rows, above as well as below the pivot.
		if(Math.abs(augmentedMat[k][k]/s[k])<=SINGULAR_SYSTEM_THRESHOLD) {
			return false;
		}

		for(i=0;i<m;i++) {
			if(i!=k) {
				//subtracting multiples of this row from the
				//lower rows so that only one variable remains
				//in each of the remaining rows
				product = augmentedMat[i][k]/augmentedMat[k][k];
				// Columns before k are already zero in the pivot row.
				for(j=k;j<n;j++) {
					augmentedMat[i][j]=(augmentedMat[i][j])-
							(product*augmentedMat[k][j]);
				}
			}
		}
	}
		return true;
	}

	/**
	 * A numerical method called partial pivoting to prevent the accumulation of truncation error due to the use of digital computers
	 * @param mat
	 * @param s
	 * @param m
	 * @param k
	 */
	private void partialPivoting(double[][]mat,double[]s,int m,int k) {
		int i;
		int pivotRow=k;
		// Only rows at or below k are candidates. Rows and their scales are swapped together so s
		// stays aligned.
		double pivotSize=Math.abs(mat[k][k]/s[k]);

	for(i=k+1;i<m;i++){
		if(pivotSize<Math.abs(mat[i][k]/s[i])) {
			pivotSize=Math.abs(mat[i][k]/s[i]);
			pivotRow=i;
		}
	}
	if(pivotRow!=k) {
		double[] tmprow=mat[k];
		mat[k]=mat[pivotRow];
		mat[pivotRow]=tmprow;
		double t=s[k];
		s[k]=s[pivotRow];
		s[pivotRow]=t;    	
	}

}

		
}
