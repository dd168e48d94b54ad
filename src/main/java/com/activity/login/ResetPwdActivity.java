/*
 * Lets a user reset their password by phone: one tap asks the server to text a verification code,
 * and the next tap validates phone, password and code, then sends a binary reset request. Requests
 * are built with BytesWriter and sent with a command ID. Replies arrive in onDataReceived, which
 * reads a leading short result code and routes by reply ID to the code handler or the reset
 * handler. A successful code request starts a server-timed countdown that blocks new code requests
 * through codeEnabled. Static RSA helpers chunk data for PKCS#1 encryption and load X.509 or
 * PKCS#8 keys from Base64.
 */
package com.activity.login;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.utils.LogUtil;
import com.utils.Util;
import com.xw.repo.xedittext.XEditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import net.RSAHelper;

/**
 * 重置密码
 */

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener
{


	

	private static String publicKey ="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfRTdcPIH10gT9f31rQuIInLwe\r"
			+ "7fl2dtEJ93gTmjE9c2H+kLVENWgECiJVQ5sonQNfwToMKdO0b3Olf4pgBKeLThra\r"
			+ "z/L3nYJYlbqjHC3jTjUnZc0luumpXGsox62+PuSGBlfb8zJO6hix4GV/vhyQVCpG\r"
			+ "9aYqgE7zyTRZYX9byQIDAQAB\r";

	private  static String privateKey ="YOUR_RSA_PRIVATE_KEY";
	public TextView titleTv = null;
	public RelativeLayout backRl = null;

	public RelativeLayout extraRl = null;
	public TextView rightTv = null;
	private XEditText phoneInput = null, pwdInput = null, codeInput = null, confirmPwdInput = null;
	public TextView nextTv = null;
	public ScrollView scrollView = null;
	public TextView codeTv = null;

	/**
	 * Filled by the next-button checks in onClick and read by submitReset when the request is
	 * built.
	 */
	public String phone = "", password = "", verifyCode = "";
	public int codeNum = -1;
	/**
	 * While false, taps on the code button do nothing; startCountdown clears it.
	 */
	public boolean codeEnabled = true;

	/**
	 * Seconds left on the resend countdown, replaced by the value the server sends with a code
	 * reply.
	 */
	int countdown = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reset_pwd);
		initViews();


		String password = "123456";
		final String temp_md5 = Util.md5(password);
		String  public_key  = encrypt(temp_md5);
		String xml = decrypt(public_key);

		System.out.println("temp_md5:"+temp_md5);
		System.out.println("encode:"+public_key);
		System.out.println("decode:"+xml);
	};

	/**
	 * Returns the Base64 ciphertext of the UTF-8 input without line breaks (NO_WRAP), or an empty
	 * string if any step throws.
	 */
	public String  encrypt (String xml){
		Cipher cipher;
		String eb64 = "";
		try {
			cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			PublicKey pubkey = loadPublicKey(RSAHelper.PUBLIC_KEY);// 与RSAHelper同一公钥（上面的publicKey没有对应的私钥）
			cipher.init(Cipher.ENCRYPT_MODE, pubkey);
			byte[] data = xml.getBytes("UTF-8");
			InputStream inputStream = new ByteArrayInputStream(data);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// 按100字节分块加密
			byte[] buffer = new byte[100];
			int len;

			byte [] bb ;
			// PKCS#1 v1.5 padding limits one block to the key size minus 11 bytes (117 for a
			// 1024-bit key), so 100-byte chunks stay under it and each yields one full cipher
			// block; a 250-byte input goes out as chunks of 100, 100 and 50.
			while ((len = inputStream.read(buffer)) != -1) {
				byte[] datas;
				// A short final read is copied into an exact-length array, since passing the whole
				// buffer would also encrypt stale bytes from the previous chunk.
				if (buffer.length == len)
					datas = buffer;
				else{
					datas = new byte [len];
					for(int i = 0 ;i < len ;i++)
						datas[i] = buffer[i];
				}
				byte[] bs = cipher.doFinal(datas);
				outputStream.write(bs);
			}
			bb = outputStream.toByteArray();
			eb64 = new String(Base64.encode(bb, Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return eb64;
	}

	/**
	 * Reads the input string's ISO-8859-1 bytes in 128-byte blocks, decrypts each with the static
	 * private key and joins the results as UTF-8; returns null if anything throws.
	 */
	public static String decrypt(String enc) {
		Cipher cipher;
		String origin = null;
		try {
			cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			PrivateKey pk = loadPrivateKey(privateKey);
			cipher.init(Cipher.DECRYPT_MODE, pk);
			InputStream ins = new ByteArrayInputStream(enc.getBytes("iso-8859-1"));
			ByteArrayOutputStream writer = new ByteArrayOutputStream();
			// rsa解密的字节大小最多是128，将需要解密的内容，按128位拆开解密

			byte[] buf = new byte[128];
			byte[] block;
			int len;
			while ((len = ins.read(buf)) != -1) {
				if (buf.length == len)
					block = buf;
				else{
					block = new byte[len];
					for(int i = 0 ;i < len ;i++)
						block[i] = buf[i];
				}
				writer.write(cipher.doFinal(block));
			}
			origin = new String(writer.toByteArray(), "utf-8");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return origin;
	}

	/**
	 * Decodes Base64 text into an X.509 SubjectPublicKeyInfo spec and builds an RSA public key;
	 * malformed input throws IllegalArgumentException from the decoder or InvalidKeySpecException.
	 */
	public static PublicKey loadPublicKey(String publicKeyStr) throws NoSuchAlgorithmException, InvalidKeySpecException {
		byte[] buffer = Base64.decode(publicKeyStr,Base64.DEFAULT);
		KeyFactory keyFactory = null;
		PublicKey publicK = null;
		keyFactory = KeyFactory.getInstance("RSA");
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
		publicK = keyFactory.generatePublic(keySpec);
		return publicK;
	}

	/**
	 * Same steps as loadPublicKey but expects a PKCS#8 private-key encoding.
	 */
	public static PrivateKey loadPrivateKey(String privateKeyStr) throws NoSuchAlgorithmException, InvalidKeySpecException {
		byte[] buffer = Base64.decode(privateKeyStr,Base64.DEFAULT);
		KeyFactory keyFactory = null;
		PrivateKey privateK = null;
		keyFactory = KeyFactory.getInstance("RSA");
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
		privateK = keyFactory.generatePrivate(keySpec);
		return privateK;
	}


	public void initTitleBar()
	{
		titleTv = (TextView) findViewById(R.id.title);
		rightTv = (TextView) findViewById(R.id.right_tv);

		backRl = (RelativeLayout) findViewById(R.id.back_rl);
		backRl.setOnClickListener(this);

		titleTv.setText(getResources().getString(R.string.reset_passwork));
	}

	public void initViews()
	{
		initTitleBar();

		phoneInput = (XEditText) findViewById(R.id.phone);
		phoneInput.setSeparator("-");
		// Shows the number grouped 3-4-4 with dashes, e.g. 138-1234-5678; getNonSeparatorText
		// later strips the dashes.
		phoneInput.setPattern(new int[] {3, 4, 4});
		pwdInput = (XEditText) findViewById(R.id.pwd);
		confirmPwdInput = (XEditText) findViewById(R.id.confirm_pwd);

		codeInput = (XEditText) findViewById(R.id.yanzhengma);
		nextTv = (TextView) findViewById(R.id.next);
		nextTv.setOnClickListener(this);
		codeTv = (TextView) findViewById(R.id.yanzhengma_tv);
		codeTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v == backRl)
		{
			finish();
		}
		else if (v == codeTv)
		{
			// Ignored while a countdown is running.
			if (codeEnabled)
			{
				String phone = phoneInput.getNonSeparatorText().toString();
				// The later check requires a 1, then one of 3, 4, 5, 7 or 8, then nine digits:
				// 13812345678 passes, while 12812345678 and ten-digit numbers fail.
				if (TextUtils.isEmpty(phone))
				{
					showToast("请输入手机号");
				}
				else if (!Util.matches("+86" + phone, "^\\+86(1[3-578])\\d{9}$"))
				{
					showToast("输入的手机号格式不正确");
				}
				else
				{
					progressHud.showWithStatus(getString(R.string.In_the_load));
					sendCode(phone);
				}
			}
		}
		else if (v == nextTv)
		{
			// Checks run in order and stop at the first failure with a toast, so nothing is sent
			// and no progress indicator is shown.
			phone = phoneInput.getNonSeparatorText().toString();
			if (TextUtils.isEmpty(phone))
			{
				showToast("请输入手机号");
				return;
			}
			else if (!Util.matches("+86" + phone, "^\\+86(1[3-578])\\d{9}$"))
			{
				showToast("输入的手机号格式不正确");
				return;
			}

			// Accepted lengths are 6 to 20 characters inclusive, and the confirmation must match
			// exactly.
			password = pwdInput.getText().toString();
			if (TextUtils.isEmpty(password))
			{
				showToast("请输入密码");
				return;
			}
			else if (password.length() < 6)
			{
				showToast("密码长度不得低于6位");
				return;
			}
			else if (password.length() > 20)
			{
				showToast("密码长度不得高于20位");
				return;
			}

			String confirmPwd = confirmPwdInput.getText().toString();
			if (!TextUtils.equals(password, confirmPwd))
			{
				showToast("密码不一致");
				return;
			}

			verifyCode = codeInput.getText().toString();
			codeNum = 0;
			try
			{
				// Only the first six characters are parsed, so "1234567" becomes 123456; empty or
				// non-digit input throws and ends with the error toast.
				String tempVerifyCode = verifyCode.length() > 6 ? verifyCode.substring(0, 6) : verifyCode;
				codeNum = Integer.parseInt(tempVerifyCode);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				showToast("验证码有误");
				return;
			}

			progressHud.showWithStatus(getString(R.string.In_the_load));
			submitReset();
		}
	}

	// 发送验证码
	public void sendCode(String phone)
	{
		// Payload is the account for the +86 number in a 48-byte field, an int 1, then the +86
		// number in a 16-byte field; it is sent as command 4102.
		BytesWriter bytes = new BytesWriter();

		bytes.writeFixedString(MyApplication.getInstance().getAccount("+86"+phone), 48);
		bytes.writeInt(1);
		bytes.writeFixedString("+86"+phone, 16);
		sendRequest(bytes.toByteArray(), 4102);
	}

	//修改密码
	public void submitReset()
	{
		// Fields in order are a 48-byte account, two empty 32-byte fields, byte 1, the 16-byte +86
		// number, a 256-byte field with the encoded MD5 of an empty string, the encoded
		// new-password MD5, zero padding, and the code as a short; it is sent as 4100.
		BytesWriter bytes = new BytesWriter();
		bytes.writeFixedString(MyApplication.getInstance().getAccount("+86"+phone), 48);
		bytes.writeFixedString("", 32);
		bytes.writeFixedString("", 32);
		bytes.writeByte((byte) 1);
		bytes.writeFixedString("+86"+phone, 16);
		/**
		 *解密NewPwd需要的字节数大小等于rsa加密内容的字节大小
		 */
		bytes.writeFixedString(RSAHelper.getInstance().encode(Util.md5("")), 256);

		byte[] newPwdBytes=RSAHelper.getInstance().encodeResetPassword2(Util.md5(password));
		bytes.writeVarBytes(RSAHelper.getInstance().encodeResetPassword2(Util.md5(password)));
		// 补零至256字节
		for (int i = 0; i < (256 - newPwdBytes.length ); i++)
		{
			// The padding count is 256 minus the length from the first encoding call; a 128-byte
			// result gets 128 zeros.
			bytes.writeByte((byte) 0);
		}
		bytes.writeShort(codeNum);
		sendRequest(bytes.toByteArray(), 4100);
	}

	@Override
	public void onDataReceived(byte[] data, int cmdId)
	{
		try
		{
			BytesReader reader = new BytesReader(data);
			// Every reply starts with a short result code; 4101 goes to the reset handler, 4103 to
			// the code handler, and other IDs are read but ignored.
			short rs = reader.readShort();
			if (cmdId == 4101)
			{
				handleResetResult(reader, rs, cmdId);
			}
			else if (cmdId == 4103)
			{
				handleSendCodeResult(reader, rs, cmdId);
			}
			reader.clear();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on every path, including parse failures, so a reply always takes down the
			// progress indicator.
			progressHud.dismiss();
		}
	}

	@Override
	public void onMessageReceived(int flag)
	{
		// Any message flag dismisses the progress indicator shown before a request.
		progressHud.dismiss();
	}

	public void handleSendCodeResult(BytesReader bytes, int rs, int cmdId)
	{
		try
		{
			LogUtil.logDebug("result:" + rs);
			// Codes 10108 and 10110 carry an int of seconds that restarts the countdown; the other
			// listed codes only toast, and unknown codes do nothing.
			if (rs == 10108)
			{
				showToast("验证码已发送您的手机~");
				countdown = bytes.readInt();
				startCountdown(countdown);
			}
			else if (rs == 10109)
			{
				showToast("请求发送验证码失败，请稍后重试");
			}
			else if (rs == 10112)
			{
				showToast("请求发送注册码失败，手机号已经注册过了");
			}
			else if (rs == 10113)
			{
				showToast("请求发送验证码错误，帐号没有注册");
			}
			else if (rs == 10110)
			{
				showToast("验证码已经发送，请稍后再重试");
				countdown = bytes.readInt();
				startCountdown(countdown);
			}
			else if (rs == 13055)
			{
				showToast("此类验证码限制无法再发送");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void startCountdown(int countdown)
	{
		codeEnabled = false;
		this.countdown = countdown;
		codeTv.setText(Html.fromHtml("重发验证码（" + this.countdown + "s）"));

		// Clears every pending callback and message on the handler before posting, so repeated
		// code replies don't leave two countdowns running.
		handler.removeCallbacksAndMessages(null);
		handler.post(countdownRunnable);
	}

	public void handleResetResult(BytesReader bytes, int rs, int cmdId)
	{
		try
		{
			LogUtil.logDebug("result:" + rs);
			// Only 10106 closes the screen; every other code, listed or not, shows the text from
			// getErrorMessage.
			if (rs == 10106)
			{
				showToast("密码修改成功");
				finish();
			}
			else if (rs == 10114)
			{
				showToast(MyApplication.getInstance().getErrorMessage(rs));
			}
			else if (rs == 10115)
			{
				showToast(MyApplication.getInstance().getErrorMessage(rs));
			}
			else if (rs == 10116)
			{
				showToast(MyApplication.getInstance().getErrorMessage(rs));
			}
			else if (rs == 13056)
			{
				showToast(MyApplication.getInstance().getErrorMessage(rs));
			}
			else
			{
				showToast(MyApplication.getInstance().getErrorMessage(rs));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Created with the instance and given this activity; startCountdown posts it to handler.
	 */
	private Runnable countdownRunnable = new ResetPwdCountdownRunnable(this);
}
