package cf.real.ardrone.devices.filter;

import cf.real.ardrone.devices.sensor.DronePositionKnowledge;

/**
 * This class is to manage the trajectories. 
 * The core idea is about taking the current position and the trajectories' behaviors, and try to predict a close future position.
 * The usage here is to keep a buffer beforehand for network delay. 
 * The observation is that when the speed and the steering angle do not change that much, the predicted trajectory may be more side effect than helpful. 
 * However, when the speed or the steering is changed, the prediction takes effect. In this way, it may save the server from behaving like a bad Robocop or worse, hitting real world walls.
 * 
 *
 */
public class ShorttermTrajectoryManager{
	
	/**
	 * The first five non-null predictions are withheld as null.
	 */
	private static final int GARBAGE_PREDICTION_THRESHOLD = 5;
	private int garbagePredictionCount=0;
	private double evaluationErrorBound;

	private  boolean initialized=false;
	private CurveFitter c;
	private long startTime;
	//insertion index of the circular buffer
	private int in=0;
	
	private int pointWindow;
	private int generateNum=0;
	private boolean isBufFull=false;
	private FootPrint2dd buf[];

	private FootPrint2dd current=null;

	public ShorttermTrajectoryManager(int power,int pointWindow,double evaluationErrorBound) {
		this(power,power,pointWindow,evaluationErrorBound);
	}
	
	public ShorttermTrajectoryManager(int minPower, int maxPower, int pointWindow, double evaluationErrorBound) {
		this.c=new CurveFitter(minPower,maxPower,pointWindow);
		this.pointWindow=pointWindow;
		this.buf=new FootPrint2dd[pointWindow];
		this.evaluationErrorBound=evaluationErrorBound;
	}
	
	/**
	 * Push a DronePositionKnowledge onto the buffer. Add the latest location point to the buffer set and try to evaluate if we need to regenerate. 
	 * Returns the number of models generated so far.
	 * @param p
	 * @return
	 */
	public int push(DronePositionKnowledge p){
		// Maps e to x and n to y.
		return push(new FootPrint2dd(p.timeStamp,p.e,p.n));
	}
	
	/**
	 * Push a new coordinate point in the trajectory. Add it to the buffer set and try to evaluate if we need to regenerate. 
	 * Returns the number of curves generated so far.
	 * @param f
	 * @return
	 */
	public synchronized int push(FootPrint2dd f){
		this.current=f;
		this.pushToBuffer(f);//add the point to the window
		// No fit is attempted until the window has filled once.
		if(this.isBufFull&&(!this.c.isFitted())){
			this.generate(f.t);
		} else if(this.isBufFull&&this.c.isFitted()){//it is not the first generated, so the model has been used for prediction. So we need to do the evaluation.
			if(!this.evaluate(this.current)){//if prediction error!
				this.generate(f.t);
			}
		}
		return this.generateNum;
	}

	/**
	 * Predict the position at a given future time.
	 * @param t
	 * @return
	 */
	public FootPrint2dd predict(long t){
		if(!this.c.isFitted()){
			return null;
		}
		// The fitter works in time relative to startTime to keep powers of t small. For example, a
		// point 500 ms after startTime enters as t=500, with t²=250000.
		FootPrint2dd f=this.c.getFootPrint(t-this.startTime);
		if(f==null){
			return null;
		}
		f.t+=this.startTime;
		//the first several predictions are just garbage
		if(this.garbagePredictionCount<ShorttermTrajectoryManager.GARBAGE_PREDICTION_THRESHOLD){
			this.garbagePredictionCount++;
			return null;
		}
		return f;
	}
	
	/** Evaluate the prediction with the real following point.
	 * @param current The real position
	 * @return Return true, if the prediction is good; false, if not.
	 */
	private boolean evaluate(FootPrint2dd current){
		return this.distanceBasedEvaluation(current);
	}
	
	private boolean distanceBasedEvaluation(FootPrint2dd current){
		FootPrint2dd expected=null;
			expected= this.predict(current.t);
			if(expected==null){
				// A withheld or missing prediction counts as a failed evaluation and forces
				// regeneration.
				return false;
			}
		
		double error=current.distance(expected);
		// The error must be strictly below the bound.
		if(error<this.evaluationErrorBound){
			return true;
		}
		return false;
	}
	
	/**
	 * Fit the Model (curves) to the data.
	 */
	private void generate(long time){
		this.generateNum++;
		this.startTime=time;
			if(this.isBufFull){
				for(int i=0;i<this.pointWindow;i++){
					// Starting at in walks the full window from the oldest point to the newest.
					FootPrint2dd f=this.buf[(i+this.in)%this.pointWindow];
					this.c.push(new FootPrint2dd(f.t-this.startTime,f.x,f.y));
				}
			} else{
				for(int i=0;i<this.in;i++){
					FootPrint2dd f=this.buf[i];
					this.c.push(new FootPrint2dd(f.t-this.startTime,f.x,f.y));
				}
			}
		this.c.fit();
	}
	
	/** Add and element to buffer
	 * @param f	The FootPrint2dd object to be added to the buffer
	 */
	private void pushToBuffer(FootPrint2dd f){
		this.buf[this.in]=f;
		// Once set, the full flag stays true.
		if(this.pointWindow-1==this.in){
			this.isBufFull=true;
		}
		this.in=(this.in+1)%this.buf.length;
	}
	

}
