package SytaLio;

import genome.Genome;

import java.util.ArrayList;
import java.util.List;

import meme.Motif;
import meme.Sample;
import meme.Site;

import ru.zalrilor.pwm.Pwm;
import ru.zalrilor.pwm.scanner.PwmScannerNaive;

/**
 * Holds one class value's peaks for one chromosome, kept sorted by start, plus per-motif
 * thresholds and the indexes of peaks chosen for output.
 */
public class PeakClass {

	private int classValue;
	private List<Peak> peaks;
	private float falsePositives;
	private float peakNumberWOselection;
	private String chromosomeName;
	
	private boolean isIncludedToBest=false;
	private float [] selectedThreshold;

	public void setSelectedThreshold(float[] selectedThreshold) {
		this.selectedThreshold = selectedThreshold;
	}

	
	public void setSelectedDelta(float[] selectedDelta) {
		this.selectedDelta = selectedDelta;
	}

	private float[] selectedDelta;
	private List<Integer> selectedIndexes;
	
	
	public PeakClass()
	{
		peaks=new ArrayList<Peak>();	
		selectedIndexes=new ArrayList<Integer>();
	}
	
	public PeakClass (int classValue,String chromosomeName)
	{
		this();
		this.classValue=classValue;
		this.chromosomeName=chromosomeName;
	}
	public int getClassValue()
	{
		return classValue;
	}
	public float getFalsePositives()
	{
		return this.falsePositives;	
	}
	public void setFalsePositives(float fp)
	{
		this.falsePositives=fp;	
	}
	 
	public float getNumberWOselection()
	{
		return this.peakNumberWOselection;	
	}
	public void setNumberWOselection( float number)
	{
		this.peakNumberWOselection=number;	
	}

	public String getChromosomeName()
	{
		return chromosomeName;
	}
	public int getSize()
	{
		return peaks.size();
	}
	public Peak getPeakAt(int i)
	{
		return peaks.get(i);
	}

	
	/**
	 * Inserts so the list stays ordered: walks back from the end and places the new peak after the
	 * last one whose start is not after the new start. Example: peaks starting at 100 and 300, new
	 * start 250, goes between them.
	 */
	public void addPeakAt(String chr, int start,int end,int mPos,Float height)
	{	
		for (int i=peaks.size()-1;i>=0;i--	)
	{ if(start>=peaks.get(i).getPeakStart())
		{
			peaks.add(i+1, new Peak(height.floatValue(),chr,start,end,mPos));
			return;
			}			
	}
	// Reached when every stored peak starts after start, including on an empty list, so the peak
	// becomes the first.
	peaks.add(0, new Peak(height.floatValue(),chr,start,end,mPos));

	}	
	public void setSequences(Genome genome)
	{
		for(int i=0;i<peaks.size();i++)
			genome.setPeakSequences(peaks.get(i));
	}
	
	public String getsequencesAsString()
	{
		String s="";
		for(int i=0;i<peaks.size();i++)
			{
			s=s+">"+getPeakAt(i).getChromosome()+":"+getPeakAt(i).getPeakStart()+"-"+getPeakAt(i).getPeakEnd()+"\n"+getPeakAt(i).getSequence()+"\n";
			}
		return s;
	}
	
	public String getsequencesAsString(float delta)
	{
		String s="";
		for (Peak peak : peaks)
			{
			s=s+">"+peak.getChromosome()+":"+peak.getPeakStart()+"-"+peak.getPeakEnd()+"\n"+peak.getSequence(delta)+"\n";
			}
		return s;
	}
	/**
	 * Marks every peak selected and records indexes 0..size-1; peaks already selected are recorded
	 * again.
	 */
	public void includeToBest()
	{
		isIncludedToBest=true;
		int i=0;
			for (Peak peak : peaks) {
				peak.selectPeak();
				selectedIndexes.add(i);
				i++;
			}
		
	}
	public boolean isIncludedToBest()
	{
		return isIncludedToBest;
	}

	public List<Peak> getAllPeaks() {
		return peaks;
	}

	/**
	 * selectedThreshold and selectedDelta must be set first and hold one entry per motif, indexed
	 * like motifs.
	 */
	public void selectPeaks(List<Motif> motifs) {
		
		//for each motif, scan the peaks and select those having a match above the threshold
		//whose coverage is within delta of the peak maximum
		for (int i=0;i<motifs.size();i++)
		{		
			Motif motif=motifs.get(i);
		
			float thresh=selectedThreshold[i];
			float delta=selectedDelta [i]; 
			int PeakInd=0;
			for (Peak peak : peaks) {
				float maxht=peak.getMaxht();
				PwmScannerNaive scanner = new PwmScannerNaive();
				scanner.setPwm(new Pwm(motif.getPSSM(), motif.getName()));
				scanner.setMinThreshold(motif.getMin_thresh());
					
					// Scans the full peak sequence, so setSequences or Genome.setPeakSequences
					// must have run before.
					ru.zalrilor.common.CharSequence seqC = new ru.zalrilor.common.CharSequence("",peak.getSequence().toCharArray());
					scanner.setSequence(seqC);
					Sample sample = scanner.scanToSample();
			
					for (int l = 0; l < sample.getNumberOfSites(); l++) {
						
						Site site = sample.siteAt(l);
						//final score for this match is site.getScore();		
						if (site.getScore() >= thresh 
							&&
							(maxht-peak.getCoverageAt(motif.getWidth()/2+site.getPosition()))<=delta
							&&!peak.isSelected())
						{
							peak.selectPeak();
							selectedIndexes.add(PeakInd);
						}
						
				}
					PeakInd++;
				}	
			}
	}

	public void remove(Peak peak) {
		peaks.remove(peak);
		// Decrements the unselected count whether or not the peak was in the list.
		peakNumberWOselection--;
	}

	/**
	 * Selects what is left, so indexes already recorded by selectPeaks are not repeated.
	 */
	public void selectAllPeaks() {
		int PeakInd=0;
		for (Peak peak:peaks)
		{
			if (!peak.isSelected())
			{
				peak.selectPeak();
				selectedIndexes.add(PeakInd);

			}
			PeakInd++;
		}
		
	}
}
