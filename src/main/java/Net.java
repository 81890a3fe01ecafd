/*
 * Drives a network benchmark MIDlet through its screens. The constructor runs device detection
 * once per class load, stores optional descriptor attributes in SystemInfo and shows the main
 * form. Start opens a login form through uploadInit. Continue clears the main form, shows a
 * progress gauge and runs a NetworkTest on its own thread with the entered login and password, the
 * shared results array and this MIDlet. upload starts a ResultUploader thread with the detected
 * info, the results and the device name, and shows resultText on a results form.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Net extends MIDlet implements CommandListener {
  // Version
  private String version = "1.0.2";
  
  //Device Autodetection engine
  public static SystemInfo engine = null;
  
  // Main Form.
  public Form mainForm;
  
  //Login Form
  public Form loginForm = null;
  
  // Display.
  public Display display;
  
  // Commands.
  public Command exitCommand, continueCommand, runTestCommand,startTestCommand, helpCommand, aboutCommand, backCommand;
  
  
  //Result as text
  public String resultText;
  
  //Gauge
  public Gauge progressGauge;
  //The worker thread
  public Thread worker;

  //Results
  public TestEntry[] results;
  
  //token
  public String uploadToken;
  
  //Login fields
  private TextField deviceNameField, loginField, passwordField;

  // Benchmark test.
  public Thread        testThread;

  public Net() {

    // Commands.
    exitCommand = new Command("Exit", Command.EXIT, 1);
    continueCommand = new Command("Continue", Command.SCREEN, 1);
    runTestCommand = new Command("Start", Command.SCREEN, 1);
    startTestCommand = new Command("Start", Command.SCREEN, 1);
    helpCommand =  new Command("Help", Command.SCREEN, 2);
    aboutCommand = new Command("About", Command.SCREEN, 2);
    backCommand = new Command("Back", Command.BACK, 1);
    
    // Nothing in this class assigns it later; upload passes its current value to ResultUploader.
    uploadToken = null;
    
    // uploadInit replaces all three fields with new ones each time it runs.
    deviceNameField = new TextField("Device name","",20,TextField.ANY);
    loginField = new TextField("Perfsite.example Login (required)","",20,TextField.ANY);
    passwordField = new TextField("Password (required)","",20,TextField.ANY);

    
    // Get display.
    display = Display.getDisplay(this);
    
    //run autorecognition
    if (engine == null) {
      // engine is static, so detection runs only for the first Net created in this VM; later
      // instances reuse its results.
      engine = new SystemInfo(display);
      engine.collectAll();
    }
    
    //user agent
    String agent = getAppProperty("JB-UA");
    // getAppProperty returns null when the attribute is absent from the descriptor and manifest,
    // leaving the key unset.
    if (agent != null) {              
      //set agent if not null
      SystemInfo.put("downloader-useragent",agent);
    }
    
    //WAP profile
    String wap = getAppProperty("JB-WAP");
    if (wap != null) {              
      //set wap if not null
      SystemInfo.put("downloader-wapprofile",wap);
    }
    
    // Create main form.
    mainForm = new Form("JBenchmark Net");
    mainForm.append(new StringItem("", "\nChoose \"Start\" from Menu to run the test.\n\n"));
    mainForm.append("Important notes:\n");
    mainForm.append("1. JBenchmark Net will generate up to 1024 KBytes of traffic depending on the networking speed of your device.\n");
    mainForm.append("2. Most network operators charge for downloads and uploads. Check your tariffs before testing.\n");
    mainForm.append("3. The duration of the test is roughly 60 seconds.\n");
    // Set display.
    display.setCurrent(mainForm);
    
    mainForm.addCommand(startTestCommand);
    mainForm.addCommand(exitCommand);
    mainForm.addCommand(helpCommand);
    mainForm.addCommand(aboutCommand);
    mainForm.setCommandListener(this);
    
    // Seventeen slots, all null until filled; the same array goes to NetworkTest and to
    // ResultUploader.
    results = new TestEntry[17];
  }

  
  public void commandAction(Command c, Displayable s) {
    if (c == exitCommand) {
      exitMIDlet();
    } else if (c == continueCommand || c == runTestCommand) {
      // Deletes from the last index down so each index stays valid as the form shrinks.
      int size =  mainForm.size();
      while (size > 0) {
        mainForm.delete(size-1);
        size--;
      }
      // Removing a command the form does not hold has no effect; continueCommand sits on the login
      // form.
      mainForm.removeCommand(continueCommand);
      mainForm.removeCommand(startTestCommand);
      mainForm.removeCommand(runTestCommand);
      progressGauge  = new Gauge("JBenchmark Net progress",false,100,0);
      mainForm.append(progressGauge);               
      // Set display.
      display.setCurrent(mainForm);
      
      //run the test
      try {
        // Reads the login and password fields created by the latest uploadInit; the thread is
        // started and not joined, so this handler returns at once.
        NetworkTest test = new NetworkTest(mainForm,results,this,
                               loginField.getString(),
                               passwordField.getString(),
                               "http://www.perfsite.example/hello.jsp");
        testThread = new Thread(test);
        testThread.start();
      } catch(Exception e) {
        e.printStackTrace();
      }      
    } else if (c == helpCommand) {
      Form helpForm = new Form("Help");
      helpForm.append("JBenchmark Net measures your Java enabled device's networking performance...\n\n");
      helpForm.append("After you finished the test your results will be uploaded to www.perfsite.example so everybody will see, how fast your device is!");
      helpForm.setCommandListener(this);
      helpForm.addCommand(backCommand);
      display.setCurrent(helpForm);
    } else if (c == startTestCommand) {
      uploadInit();
    } else if (c == backCommand) {
      display.setCurrent(mainForm);
    } else if (c == aboutCommand) {
      Form helpForm = new Form("About JBenchmark Net");
      helpForm.append("JBenchmark Net\n\n");
      helpForm.append("Visit\nhttp://wap.perfsite.example\n(from your mobile phone)\n");
      helpForm.append("or\nhttp://www.perfsite.example\n(from PC)\nfor more information.\n\n");
      helpForm.append("Copyright 2007 Sample Works Ltd.\nAll rights reserved.\n");
      helpForm.setCommandListener(this);
      helpForm.addCommand(backCommand);
      display.setCurrent(helpForm);
    }
    System.gc();
  }

  public void upload() {
    // Uploads on a separate thread while the results form is shown; the version string is sent
    // along with the data.
    ResultUploader uploader = new ResultUploader(SystemInfo.info,results,null,"http://www.perfsite.example/jbuploadnet.jsp",display,uploadToken,deviceNameField.getString(),version);
    Thread t = new Thread(uploader);
    t.start();
    Form resultForm = new Form("JBenchmark Net Results");
    // Form.append throws NullPointerException for a null string, so resultText must be set before
    // upload is called.
    resultForm.append(resultText);
    resultForm.setCommandListener(this);
    resultForm.addCommand(aboutCommand);
    resultForm.addCommand(exitCommand);
    display.setCurrent(resultForm);    
    
  }

  public void uploadInit() {
    // Set display.
    loginForm = new Form("Login");
    loginForm.append("This is JBenchmark Net Community Edition, please type your JBenchmark Community login and password and push \"Continue\".\n");
    loginForm.addCommand(continueCommand);
    loginForm.addCommand(backCommand);
    loginForm.setCommandListener(this);
    // Fresh fields each time, so entries from an earlier visit to the login form are dropped.
    deviceNameField = new TextField("Device name","",20,TextField.ANY);
    loginField = new TextField("Perfsite.example Login (required)","",20,TextField.ANY);
    passwordField = new TextField("Password (required)","",20,TextField.ANY);
    // ANY is zero, so PASSWORD alone gives free text input with masked characters.
    passwordField.setConstraints(TextField.PASSWORD);
    loginForm.append(loginField);
    loginForm.append(passwordField);
    loginForm.append(deviceNameField);
    
    display.setCurrent(loginForm);
  }
  
  /**
   * Runs on first start and on every resume, so a resumed MIDlet always returns to mainForm, which
   * holds the gauge during a test.
   */
  public void startApp() {
    display.setCurrent(mainForm);
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
  }

  public void exitMIDlet() {
    // Clearing the reference does not stop a running thread; notifyDestroyed then ends the MIDlet
    // after the direct destroyApp call.
    if (worker != null) {
      worker = null;
    }
    System.gc();
    destroyApp(true);
    notifyDestroyed();
  }
}
