/*
 * Catches uncaught exceptions for the whole process, writes a crash report, tries to upload it,
 * then shuts the app down. init installs the singleton as the default handler and keeps the
 * context and the previous handler. uncaughtException calls handleException, which runs
 * collectDeviceInfo, saveCrashReport and uploadCrashReports in that order, either on a
 * CrashReportThread or inline. The crashInfo Properties are shared state: collectDeviceInfo fills
 * them and saveCrashReport writes them into the report. Reports are .txt files in the app's
 * internal files directory, and sendPendingReports uploads any that are still there.
 */
package com.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.common.Constant;
import com.eguan.monitor.EguanMonitorAgent;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Handler that was the process default before init replaced it; it is read only in
     * uncaughtException.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;//系统默认的UncaughtException处理
    /**
     * Lazily created singleton returned by getInstance.
     */
    private static CrashHandler instance = null;//CrashHandler实例
    /**
     * Set by init and read by every package-manager and file call, including those made from
     * CrashReportThread; it is null until init runs.
     */
    Context context;//程序的Context对象
    /**
     * Never cleared, so each call to collectDeviceInfo or saveCrashReport overwrites the same keys
     * rather than adding new ones.
     */
    private Properties crashInfo = new Properties();//用来存储错误信息.

    /*
    *
    * 保证只有一个实例
    */

    private CrashHandler(){}
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CrashHandler getInstance() {  
        if(instance == null) {
            instance = new CrashHandler();  
        }
        return instance;  
    }
    /**
     * 初始化
     */
    public void init(Context context){  
        // The context is stored before this object becomes the default handler, so a crash right
        // after installation finds it set; the previous default is captured before it is replaced
        // so it is not lost.
        this.context=context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();  
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当出现未被捕捉的异常处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (!handleException(throwable) && defaultHandler != null) {// 如果自己没处理交给系统处理
            defaultHandler.uncaughtException(thread, throwable);
        } else {// 自己处理
            try {
                // The CrashReportThread started in handleException runs during this pause; killing
                // the process afterwards ends that thread whether or not its upload has finished.
                Thread.sleep(3000);// 等待3s 后退出
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "Error : ", e);
            }
            // Shutdown order: unbind the background service, stop its connection if one is held,
            // let the application exit, notify the monitoring agent, kill the process, then call
            // System.exit with status 10 as a second exit path.
            MyApplication.getInstance().unbindBackService();
            if (MyApplication.getInstance().backService != null) {
                MyApplication.getInstance().backService.stopConnection();
            }
            MyApplication.getInstance().exitApp();
            EguanMonitorAgent.getInstance().onKillProcess(context);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit( 10);
        }
    }

    /**
     * 自定义错误处理方法
     */
    private boolean handleException(Throwable throwable) {
        // A null throwable still counts as handled, so uncaughtException takes the shutdown path
        // for it.
        if (throwable == null) {//异常为空，结束处理
            return true;
        }
        Throwable e=throwable;//将e定义为异常

//        无论为哪个版本都执行
        e.printStackTrace();
        e.getLocalizedMessage();
        // GINGERBREAD_MR1 is API level 10. On newer releases the report work moves to a
        // CrashReportThread, which can show a Toast; older ones do the work inline on the crashing
        // thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {//根据版本来收集信息存储错误日志
            new CrashReportThread(this, e).start();//启动UI  Toast作用
        } else {
            collectDeviceInfo(context);//收集信息
            saveCrashReport(e);//保存错误
            uploadCrashReports(context);//上传
        }
        return true;
    }

    /**
     * 收集设备信息
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();// 获取包管理器
            // Only the version fields of the returned PackageInfo are read below.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);// 得到该应用的信息，即PackageInfo
            if (pi != null) {
                // A manifest may leave versionName unset, so null becomes "not set"; Properties is
                // a Hashtable and rejects null values.
                crashInfo.put("versionName", pi.versionName == null ? "not set"
                        : pi.versionName);
                crashInfo.put("versionCode", String.valueOf(pi.versionCode));
                // The account is added only when an application instance exists.
                if(MyApplication.getInstance() != null){
                    crashInfo.put("account",MyApplication.getInstance().getSavedAccount());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CrashHandler", "Error while collect package info", e);
        }
        // 使用反射来收集设备信息.在Build类中包含各种设备信息,
        // 例如: 系统版本号,设备生产商 等帮助调试程序的有用信息
        // 返回 Field 对象的一个数组，这些对象反映此 Class 对象所表示的类或接口所声明的所有字段
        Field[] fields = Build.class.getDeclaredFields();// 返回的是Build类声明的所有属性
        for (Field field : fields) {//循环获取
            try {
                field.setAccessible(true);//暴力反射的时候一般需要加上 权限为true
                // Build's fields are static, so get(null) reads them without an instance; a field
                // that fails to read is logged and skipped while the loop goes on to the rest.
                crashInfo.put(field.getName(), String.valueOf(field.get(null)));//把属性和值放到Properties
                Log.d("CrashHandler", field.getName() + " : " + field.get(null));//打印log
            } catch (Exception e) {
                Log.e("CrashHandler", "Error while collect crash info", e);
            }
        }
    }

    /**
     * 将异常写入文件
     */

    String saveCrashReport(Throwable e) {
        //创建用来将字符写入文档的类
        StringWriter sw = new StringWriter();
        // Builds the stack trace text first, then writes the report file. Returns the file name,
        // or null if any step of writing throws.
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);//将异常打印在此处
        // Walks the cause chain to its end and prints each cause's trace after the main one.
        Throwable cause = e.getCause();//用来获取异常的产生原因

        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        String writerStr = sw.toString();//sw里面存储的是写入的异常的信息

        pw.close();//pw建立于sw，所以关闭pw就行了
        Log.e("CrashHandler", "Crash info", e);

        String fileName = null;

        try {
            Date date = new Date(System.currentTimeMillis());
//            获取当前时间
            long l=System.currentTimeMillis();
            date = new Date(l);
//            输出 格式为年月日 时间
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置时间的显示格式
            String dateString = simpleDateFormat.format(date);
            // The name is "crash-", then Constant.crashTag, then the time with colons turned into
            // hyphens, then ".txt". A time formatted as yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd
            // HH-mm-ss, and the space is kept.
            fileName = "crash-"+ Constant.crashTag + simpleDateFormat.format(date).trim()
                    .replaceAll(":", "-")
                    + ".txt";//得到文件名
            // openFileOutput creates the file in the internal files directory that getCrashFiles
            // later lists; MODE_PRIVATE replaces any existing file with the same name.
            fileName=fileName.trim();
            //以私有模式创建一个可以写入byte信息的文件
            FileOutputStream trace = context.openFileOutput(fileName,//文件名
                    Context.MODE_PRIVATE);

            // crashInfo中保存的是设备信息
            crashInfo.put("CRACH_TIME", dateString);//添加crash时间用来收集信息存储到本地文件
//            第一个参数是输出流
            crashInfo.store(trace, "");
            // writerStr就是异常信息 就是堆栈信息
            if (writerStr != null) {
                //用来获取一个系统的换行分隔符
                String seperator = System.getProperty("line.separator");

                // 把信息循环写到文件
                trace.write("STACK_TRACE".getBytes());//保存字段
                // After the STACK_TRACE marker, the stored trace follows, written line by line.
                trace.write("\n".getBytes());
                StringBuffer sb = new StringBuffer();//建立字符的StringBuffer
                // Each character is appended to sb. Whenever sb holds a newline, the text before
                // it is written with the platform line separator, empty lines are dropped, and sb
                // is cut just past the newline. For "a\n\nb\n" this writes "a" and "b", each
                // followed by a separator. Text after the last newline stays in sb and is not
                // written.
                for(int i=0;i<writerStr.length();i++){//循环异常字符串
                    sb.append(writerStr.charAt(i));//把每个字符都添加到sb这个临时对象中
                    //获取换行符所在的位置
                    while(true){
                        int loop = sb.toString().indexOf("\n");//找到换行符的位置
                        if(loop < 0){
                            break;
                        }
                        String tmp = sb.toString().substring(0,loop);//截取字符串
                        if( tmp.length() > 0) {
                            trace.write((tmp + seperator).getBytes());
                        }
                        sb.delete(0,loop + "\n".length());
                    }
                }
            }
            trace.flush();//刷新输出流
            trace.close();//关闭输出流
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("CrashHandler", "an error occured while writing report file...", ex);
            // A null return tells the caller that no report file was written.
            fileName = null;
        }
        return fileName;
    }

    /**
     * 上传Crash
     */
    final void uploadCrashReports(Context context) {
        //创建即将要操作的文件名
        String[] pendingReports = getCrashFiles(context);
        // list() returns null when the directory cannot be read; both null and empty mean there is
        // nothing to upload.
        if (pendingReports != null && pendingReports.length > 0) {//如果不空并且长度大于0
            // The TreeSet sorts the names alphabetically and drops duplicates before they are
            // processed.
            Set<String> errFiles = new TreeSet<String>();//建立一个错误文件集合用来存放错误文件
            errFiles.addAll(Arrays.asList(pendingReports));//将所有的error文件添加进去
            for (String report : errFiles) {//循环集合
                File file = new File(context.getFilesDir(), report);//建立当前文件并使其指向硬盘上的文件
                // The external copy is made before the upload, and the internal file is deleted
                // after each attempt whatever postReportFile returns. The content therefore
                // remains only where external storage was mounted for the backup.
                backupToExternal(file, XmppConnectionManager.logBackupPath, context);//备份文件
                uploadReport(file);//尝试上传这个文件
                file.delete();//文件删除
            }
        }
    }

    /**
     * 获取错误文件
     */

    private String[] getCrashFiles(Context context) {
        //返回父File所表示的抽象路径名中的所有文件的字符串数组
        //返回参数是文件名的筛选器
        return context.getFilesDir().list(new TxtFileFilter(this));
    }

    /**
     * 上传这个文件
     */
    private void uploadReport(File file) {
        // The report is sent under its own file name.
        postReportFile(file,file.getName());
    }

    public  boolean postReportFile(File logFile,String name){
        String mUrl;
        try {
            // Host and port come from the application's preferences and default to an empty string
            // and 0. Any exception here, such as a missing application instance, returns false
            // before a connection is opened.
            String ClientLogSrv = MyApplication.getInstance().preferences.getString("ClientLogSrv","");
            int ClientLogSrvPort =MyApplication.getInstance().preferences.getInt("ClientLogSrv_Port",0);
            // Joins the host and port into an http URL with the path /clientlog/.
            mUrl="http://"+ClientLogSrv+":"+ClientLogSrvPort+"/clientlog/";
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            URL url=new URL(mUrl);
            HttpURLConnection conn=(HttpURLConnection)url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Each part below begins with "--" and this boundary, and the body ends with "--"
            // boundary "--".
            String BOUNDARY = "*****";
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;"+"boundary="+BOUNDARY);

            DataOutputStream ds=new DataOutputStream(conn.getOutputStream());

            // Three text parts come first: system set to android, phonecode from
            // MyApplication.model, and appversion from MyApplication.pendingTag.
            ds.writeBytes("--"+BOUNDARY+"\r\n");
            ds.writeBytes("Content-Disposition: form-data; " + "name=\"system\"\r\n");
            ds.writeBytes("\r\n");
            ds.writeBytes("android"+"\r\n");

            ds.writeBytes("--"+BOUNDARY+"\r\n");
            ds.writeBytes("Content-Disposition: form-data; " + "name=\"phonecode\"\r\n");
            ds.writeBytes("\r\n");
            ds.writeBytes(MyApplication.model+"\r\n");

            ds.writeBytes("--"+BOUNDARY+"\r\n");
            ds.writeBytes("Content-Disposition: form-data; " + "name=\"appversion\"\r\n");
            ds.writeBytes("\r\n");
            ds.writeBytes(MyApplication.pendingTag+"\r\n");

            ds.writeBytes("--"+BOUNDARY+"\r\n");
            // The file part is named "file" and carries the given name; its bytes are copied in
            // 1024-byte chunks until read returns -1.
            ds.writeBytes("Content-Disposition: form-data; " + "name=\"file\";filename=\""+ name +"\"\r\n");
            ds.writeBytes("\r\n");

            FileInputStream fStream=new FileInputStream(logFile);

            //设置每次写入的最大上传量
            int bufferSize=1024;
            byte[] buffer=new byte[bufferSize];
            int length=-1;
            //从文件读取数据至缓冲区
            while((length=fStream.read(buffer))!=-1)
            {
                //将资料写入DataOutputStream中
                ds.write(buffer, 0, length);
            }
            ds.writeBytes("\r\n");
            ds.writeBytes("--"+BOUNDARY+"--"+"\r\n");
            fStream.close();
            ds.flush();
            ds.close();
            int responseCode=conn.getResponseCode();
            // Only status 200 or 302 counts as success; the body is then read to its end one byte
            // at a time before returning true. Any other status, exception or error returns false.
            if ((responseCode == 200 || responseCode == 302)) {
                InputStream inputStream = conn.getInputStream();

                int len = 0;
                StringBuffer response = new StringBuffer();
                while ((len = inputStream.read()) != -1) {
                    response.append((char) len);//保存
                }

                return true;


            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
        }

        return false;


    }



    /**
     * Reads the context stored by init, so init must be called first; it uploads reports still in
     * the files directory from an earlier crash.
     */
    public void sendPendingReports() {
        // Called from Application.onCreate on the main thread: the upload runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadCrashReports(context);
            }
        }).start();
    }

    /*
    * 备份文件到外部存储
    * */
    public  void backupToExternal(File source, String exFolderPath, Context context) {
        // The copy is made only when external storage is MEDIA_MOUNTED. It keeps the source file's
        // name inside exFolderPath and replaces any earlier copy.
        if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)) {
            copyFile(source, new File(exFolderPath + "/" + source.getName()),true);
        }
    }

    /**
     * 简单复制文件
     * dest 要拷贝到的文件
     * overwrite 是否先删除已存在的目标文件
     */
    public static void copyFile(File src, File dest, Boolean overwrite) {
        //判断文件是否存在等
        if (src.exists() == false || src.isFile() == false || src.canRead() == false) return;
        // A source that is missing, not a regular file or unreadable has already made the method
        // return. Missing parent folders of the destination are created here.
        if (dest.getParentFile().exists() == false) {
            dest.getParentFile().mkdirs();
        }
        // With overwrite true, an existing destination is deleted before the copy.
        if (dest.exists() && overwrite == true) {
            dest.delete();
        }

        FileInputStream fin = null;
        FileOutputStream fout = null;
        try {
            //FileInputStream 从文件系统中的某个文件中获得输入字节
            fin = new FileInputStream(src);
            fout = new FileOutputStream(dest);

            byte[] buffer = new byte[1024];
            int len;
            //将源文件拷贝至目录文件
            while ((len = fin.read(buffer)) > 0) {
                fout.write(buffer, 0, len);
            }
            //关闭流
            fin.close();
            fout.close();
        } catch (Exception e) {
            // Failures are only printed; the method returns nothing that could report them.
            e.printStackTrace();
        }
    }
}
